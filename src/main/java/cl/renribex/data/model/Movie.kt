/*
 * Holds display fields for one movie; watch progress defaults to zero, while the playable target
 * and resume position default to null.
 */
package cl.renribex.data.model

data class Movie(
    val id: String,
    val title: String,
    val year: String,
    val rating: String,
    val genre: String,
    val quality: String,
    val posterUrl: String?,
    val progress: Float = 0f,
    /** Semilla del marcador de posición del póster. */
    val posterPlaceholderSeed: Int,
    val target: PlayTarget? = null,
    val resumePositionMs: Long? = null
)
