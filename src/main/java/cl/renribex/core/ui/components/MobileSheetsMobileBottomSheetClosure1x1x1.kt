package cl.renribex.core.ui.components

import androidx.compose.ui.geometry.Offset

internal class MobileSheetsMobileBottomSheetClosure1x1x1(
    private val onDismiss: () -> Unit,
) : (Offset) -> Unit {
    override fun invoke(p1: Offset) {
        onDismiss()
    }
}
