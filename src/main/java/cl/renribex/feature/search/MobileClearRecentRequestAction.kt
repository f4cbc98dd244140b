package cl.renribex.feature.search

import androidx.compose.runtime.MutableState

internal class SearchScreenSearchScreenClosure2x2x2x6x1(
    private val confirmClearRecent: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        confirmClearRecent.value = true
    }

}
