/*
 * Tap handler that ignores the tap offset and has no effect.
 */
package cl.renribex.feature.player

import androidx.compose.ui.geometry.Offset

internal object ChannelSwitcherPanelTapNoOp : (Offset) -> Unit {
    override fun invoke(offset: Offset) = Unit
}
