/*
 * Empty tap handler; registering it makes a tap do nothing.
 */
package cl.renribex.core.ui.components

import androidx.compose.ui.geometry.Offset

internal object ParentalPinDialogSwallowTap : (Offset) -> Unit {
    override fun invoke(offset: Offset) {}
}
