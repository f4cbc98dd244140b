/*
 * Wraps XtreamParser.parseAllSeries as a function object that turns a Reader into the full series
 * list.
 */
package cl.renribex.data.catalog

import cl.renribex.data.xtream.XtSeries
import cl.renribex.data.xtream.XtreamParser

import java.io.Reader

internal object AllSeriesReader : (Reader) -> List<XtSeries> {
    override fun invoke(reader: Reader) = XtreamParser.parseAllSeries(reader)
}
