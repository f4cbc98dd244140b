/*
 * Immutable series detail record; every field after the episode map defaults to null, so callers
 * may omit them.
 */
package cl.renribex.data.xtream

data class XtSeriesInfo(
    val name: String,
    val plot: String?,
    val backdrop: String?,
    val cover: String?,
    val episodesBySeason: Map<Int, List<XtEpisode>>,
    val genre: String? = null,
    val releaseDate: String? = null,
    val rating: Double? = null,
    val cast: String? = null,
    val director: String? = null,
    val tmdbId: Long? = null,
)
