package cl.renribex.data.catalog

import cl.renribex.data.xtream.XtSeries

// Orders series by lastModified, newest first.
class SeriesNewestFirstComparator : Comparator<XtSeries> {
    override fun compare(a: XtSeries, b: XtSeries): Int = compareValues(b.lastModified, a.lastModified)
}
