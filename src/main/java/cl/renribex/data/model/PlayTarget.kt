/*
 * Identifies playable content by kind and id, with optional extension and series id.
 */
package cl.renribex.data.model

data class PlayTarget(
    val kind: PlayKind,
    val id: Long,
    val ext: String?,
    val title: String,
    val seriesId: Long? = null
)
