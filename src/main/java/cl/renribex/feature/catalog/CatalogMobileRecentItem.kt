/*
 * Draws the Últimos agregados chip as one lazy-list item. It is highlighted when the state's
 * selection equals Recent, and tapping it selects Recent.
 */
package cl.renribex.feature.catalog

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember

internal class CatalogMobileRecentItem(
    private val state: CatalogUiState,
    private val onSelectSection: (CatalogSelection) -> Unit,
) {
    @Composable
    operator fun invoke(
        scope: LazyItemScope,
    ) {
        // The action is remembered with onSelectSection as its key, so a new callback produces a
        // fresh action.
        FilterChip(label = "Últimos agregados", selected = state.selection == CatalogSelection.Recent, onClick = remember(onSelectSection) { CatalogMobileRecentAction(onSelectSection) })
    }
}
