package cl.renribex.core.ui.components

import androidx.compose.ui.geometry.Offset

internal object MobileSheetsMobileBottomSheetClosure2x1x1 : (Offset) -> Unit {
    override fun invoke(p1: Offset) {}
}
