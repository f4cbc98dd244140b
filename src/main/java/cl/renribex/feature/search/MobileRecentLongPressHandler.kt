/*
 * Stores the long-pressed query as the one to remove; a non-empty value opens the removal sheet.
 */
package cl.renribex.feature.search

import androidx.compose.runtime.MutableState

internal class MobileRecentLongPressHandler(
    private val recentToRemove: MutableState<String>
) : (String) -> Unit {
    override fun invoke(query: String) {
        recentToRemove.value = query
    }

}
