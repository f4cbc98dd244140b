/*
 * Holds a title's id, name, optional original name and year, and a TV flag that defaults to false.
 */
package cl.renribex.data.tmdb

data class TmdbTitle(
    val tmdbId: Long,
    val title: String,
    val originalTitle: String?,
    val year: Int?,
    val isTv: Boolean = false,
)
