package cl.renribex.feature.player

/**
 * Orden de canales para zapping.
 */
class LiveChannelQueue {
    @Volatile
    private var channels: List<QueuedChannel> = emptyList()

    fun set(list: List<QueuedChannel>) {
        channels = list
    }

    fun neighbor(currentId: Long, direction: Int): QueuedChannel? {
        val list = channels
        if (list.size < 2) return null
        val idx = list.indexOfFirst { it.id == currentId }
        if (idx < 0) return null
        val next = Math.floorMod(idx + direction, list.size)
        return list[next]
    }

    /** Lista completa, o vacía si el canal actual no está en la cola. */
    fun channelsAround(currentId: Long): List<QueuedChannel> {
        val list = channels
        return if (list.any { it.id == currentId }) list else emptyList()
    }
}
