package cl.renribex.feature.player

internal object ChannelSwitcherPanelChannelSwitcherPanelClosure1x1x1 : (Long) -> Unit {
    override fun invoke(value: Long) = Unit
}
