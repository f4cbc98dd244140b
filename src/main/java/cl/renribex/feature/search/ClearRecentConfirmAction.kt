/*
 * Confirm action of the clear-history sheet: it calls clearRecent on the view model and then sets
 * the flag to false, which closes the sheet.
 */
package cl.renribex.feature.search

import androidx.compose.runtime.MutableState

internal class ClearRecentConfirmAction(
    private val viewModel: SearchViewModel,
    private val confirmClearRecentState: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        viewModel.clearRecent()
        confirmClearRecentState.value = false
    }
}
