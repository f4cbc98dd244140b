/*
 * Maps every object in the series JSON array through XtreamParser's toXtSeries.
 */
package cl.renribex.data.xtream

internal class SeriesListParser(private val json: String) : () -> List<XtSeries> {
    override fun invoke(): List<XtSeries> = with(XtreamParser) {
        asArray(json).map { it.asJsonObject.toXtSeries() }
    }
}
