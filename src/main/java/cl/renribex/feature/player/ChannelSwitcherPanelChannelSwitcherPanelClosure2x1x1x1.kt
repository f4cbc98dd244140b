package cl.renribex.feature.player

import androidx.compose.ui.geometry.Offset

internal class ChannelSwitcherPanelChannelSwitcherPanelClosure2x1x1x1(
    private val onDismiss: () -> Unit,
) : (Offset) -> Unit {
    override fun invoke(offset: Offset) = onDismiss()
}
