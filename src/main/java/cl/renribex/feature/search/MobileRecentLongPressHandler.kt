package cl.renribex.feature.search

import androidx.compose.runtime.MutableState

internal class SearchScreenSearchScreenClosure2x2x2x5x1(
    private val recentToRemove: MutableState<String>
) : (String) -> Unit {
    override fun invoke(query: String) {
        recentToRemove.value = query
    }

}
