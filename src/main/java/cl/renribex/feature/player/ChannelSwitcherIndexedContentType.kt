package cl.renribex.feature.player

class ChannelSwitcherIndexedContentType(
    private val items: List<QueuedChannel>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        // The item is read but no content type is assigned.
        @Suppress("UNUSED_VARIABLE")
        val unusedItemRead = items[index]
        return null
    }
}
