/*
 * Dismiss action of the clear-history sheet: it sets the shared confirmation flag to false, which
 * removes the sheet.
 */
package cl.renribex.feature.search

import androidx.compose.runtime.MutableState

internal class ClearRecentDismissAction(
    private val confirmClearRecentState: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        confirmClearRecentState.value = false
    }
}
