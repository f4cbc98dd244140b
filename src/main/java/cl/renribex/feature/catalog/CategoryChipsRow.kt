/*
 * Adds one lazy-list item per chip to the catalog's chips row. Each chip is marked selected by
 * comparing state.selection with the selections it stands for, and its clicks go to
 * onSelectSection. The category picker chip does not use that callback; it gets the chosen
 * category and the shared pickerOpen state instead.
 */
package cl.renribex.feature.catalog

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.MutableState

/**
 * Chips row: category picker first, then the two main sections, optional
 * "Más vistos", and "Mi Lista" last.
 */
internal fun LazyListScope.CategoryChipsRow(
    state: CatalogUiState,
    selectedCategory: CatalogSelection.Category?,
    pickerOpen: MutableState<Boolean>,
    onSelectSection: (CatalogSelection) -> Unit,
) {
    item { CatalogMobilePickerItem(selectedCategory, pickerOpen)(this) }
    item { CatalogMobileFeaturedItem(state, onSelectSection)(this) }
    item { CatalogMobileRecentItem(state, onSelectSection)(this) }
    // Emitted only when state.showMostViewed is true, so every item after it moves up one position
    // when it is hidden.
    if (state.showMostViewed) {
        item {
            FilterChip(
                label = "Más vistos",
                selected = state.selection == CatalogSelection.MostViewed,
                onClick = CatalogMobileMostViewedAction(onSelectSection),
            )
        }
    }
    item {
        FilterChip(
            label = "Mi Lista",
            selected = state.selection == CatalogSelection.MyList,
            onClick = { onSelectSection(CatalogSelection.MyList) },
        )
    }
}
