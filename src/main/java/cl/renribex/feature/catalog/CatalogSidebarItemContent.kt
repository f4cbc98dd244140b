/*
 * Draws the sidebar row at a given index of items and marks it selected when the current selection
 * is a Category with the same id.
 */
package cl.renribex.feature.catalog

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.focus.FocusRequester
import cl.renribex.data.catalog.CategoryEntry

internal class CatalogSidebarItemContent(
    private val items: List<CategoryEntry>,
    private val state: CatalogUiState,
    private val onSelectSection: (CatalogSelection) -> Unit,
    private val selectedRowFocusRequester: FocusRequester,
) {
    @Composable
    operator fun invoke(
        scope: LazyItemScope,
        index: Int,
    ) {
        val category = items[index]
        val selection = state.selection
        // A Featured, Recent or other non-Category selection casts to null, so it matches no row.
        val isSelected = (selection as? CatalogSelection.Category)?.id == category.id
        // Keeps the same action across recompositions until the callback or the category changes.
        val select = remember(onSelectSection, category) { CatalogSidebarSelectAction(onSelectSection, category) }
        // Only the selected row gets the focus requester, so a focus request lands on the current
        // choice.
        SidebarCategoryRow(category = category, selected = isSelected, onSelect = select, focusRequester = if (isSelected) selectedRowFocusRequester else null)
    }
}
