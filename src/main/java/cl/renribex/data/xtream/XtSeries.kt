/*
 * Immutable series record; only id, name and lastModified are non-null, and all other fields may
 * be absent.
 */
package cl.renribex.data.xtream

data class XtSeries(
    val seriesId: Long,
    val name: String,
    val cover: String?,
    val backdrop: String?,
    val plot: String?,
    val genre: String?,
    val releaseDate: String?,
    val rating: Double?,
    val lastModified: Long,
    val categoryId: String?,
)
