/*
 * Holds a person's name, with an optional role, photo URL and id.
 */
package cl.renribex.data.tmdb

data class TmdbPerson(
    val name: String,
    val character: String?,
    val photoUrl: String?,
    val id: Long? = null,
)
