package cl.renribex.feature.player

import androidx.compose.ui.geometry.Offset

internal object ChannelSwitcherPanelChannelSwitcherPanelClosure2x2x1 : (Offset) -> Unit {
    override fun invoke(offset: Offset) = Unit
}
