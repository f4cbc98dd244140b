/*
 * Draws the Destacados chip as one lazy-list item. It is highlighted when the state's selection
 * equals Featured, and tapping it selects Featured.
 */
package cl.renribex.feature.catalog

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember

internal class CatalogMobileFeaturedItem(
    private val state: CatalogUiState,
    private val onSelectSection: (CatalogSelection) -> Unit,
) {
    @Composable
    operator fun invoke(
        scope: LazyItemScope,
    ) {
        // The action is remembered with onSelectSection as its key, so a new callback produces a
        // fresh action.
        FilterChip(label = "Destacados", selected = state.selection == CatalogSelection.Featured, onClick = remember(onSelectSection) { CatalogMobileFeaturedAction(onSelectSection) })
    }
}
