/*
 * Holds live, VOD and series counts plus a top-series list.
 */
package cl.renribex.data.xtream

data class CatalogSummary(
        val liveCount: Int,
        val vodCount: Int,
        val seriesCount: Int,
        val topSeries: List<XtSeries>
)
