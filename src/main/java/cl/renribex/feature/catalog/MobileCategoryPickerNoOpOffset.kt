/*
 * Ignores any Offset it receives, giving one shared callback that does nothing.
 */
package cl.renribex.feature.catalog

import androidx.compose.ui.geometry.Offset

/** Lambda vacía sin capturas; se comparte como singleton. */

internal object MobileCategoryPickerNoOpOffset : (Offset) -> Unit {
    override fun invoke(offset: Offset) {}
}
