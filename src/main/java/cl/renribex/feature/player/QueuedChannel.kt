package cl.renribex.feature.player

/**
 * Un canal en la lista de canales del player.
 */
data class QueuedChannel(
    val id: Long,
    val title: String,
    val imageUrl: String?,
    val ext: String?
)
