package cl.renribex.core.ui.components

import androidx.compose.ui.geometry.Offset

internal object ParentalPinDialogParentalPinDialogClosure2x1 : (Offset) -> Unit {
    override fun invoke(p1: Offset) {}
}
