/*
 * Sets the shared showGuide state to true and never sets it back to false.
 */
package cl.renribex.feature.catalog

import androidx.compose.runtime.MutableState

internal class CatalogShowGuideAction(
    private val showGuide: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        showGuide.value = true
    }
}
