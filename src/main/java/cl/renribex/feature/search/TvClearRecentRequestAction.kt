package cl.renribex.feature.search

import androidx.compose.runtime.MutableState

internal class SearchScreenSearchScreenClosure2x1x1x1x6x1(
    private val confirmClearRecentState: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        confirmClearRecentState.value = true
    }
}
