/*
 * Tap handler that ignores where the tap lands and calls onDismiss on every tap.
 */
package cl.renribex.feature.player

import androidx.compose.ui.geometry.Offset

internal class ChannelSwitcherScrimTap(
    private val onDismiss: () -> Unit,
) : (Offset) -> Unit {
    override fun invoke(offset: Offset) = onDismiss()
}
