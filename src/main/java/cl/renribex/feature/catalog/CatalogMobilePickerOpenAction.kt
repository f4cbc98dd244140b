/*
 * Sets the shared pickerOpen state to true, and Compose recomposes whatever reads that state.
 */
package cl.renribex.feature.catalog

import androidx.compose.runtime.MutableState

internal class CatalogMobilePickerOpenAction(
    private val pickerOpen: MutableState<Boolean>,
): () -> Unit {
    override fun invoke() {
        pickerOpen.value = true
    }
}
