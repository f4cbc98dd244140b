package cl.renribex.feature.player

internal object ChannelSwitcherPanelChannelSwitcherPanelClosure2x3x2x1 : (Int, QueuedChannel) -> Any {
    override fun invoke(index: Int, ch: QueuedChannel): Any = ch.id
}
