package cl.renribex.feature.player

class ChannelSwitcherPanelChannelSwitcherPanelInvokeInlinedItemsIndexedDefaultClosure2x3x2x2(
    private val items: List<QueuedChannel>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        // The item is read but no content type is assigned.
        @Suppress("UNUSED_VARIABLE")
        val unusedItemRead = items[index]
        return null
    }
}
