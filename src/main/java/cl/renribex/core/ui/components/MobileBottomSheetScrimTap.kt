/*
 * Tap handler for the sheet scrim that ignores the tap position and calls onDismiss.
 */
package cl.renribex.core.ui.components

import androidx.compose.ui.geometry.Offset

internal class MobileBottomSheetScrimTap(
    private val onDismiss: () -> Unit,
) : (Offset) -> Unit {
    override fun invoke(offset: Offset) {
        onDismiss()
    }
}
