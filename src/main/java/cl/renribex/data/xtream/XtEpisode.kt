/*
 * Episode record keyed by id with season and number; releaseDate and rating default to null when
 * omitted.
 */
package cl.renribex.data.xtream

data class XtEpisode(
        val id: Long,
        val season: Int,
        val number: Int,
        val title: String,
        val extension: String?,
        val plot: String?,
        val image: String?,
        val durationLabel: String?,
        val releaseDate: String? = null,
        val rating: Double? = null
)
