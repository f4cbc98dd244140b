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
private fun LazyListScope.CategoryChipsRow(
    state: CatalogUiState,
    selectedCategory: CatalogSelection.Category?,
    pickerOpen: MutableState<Boolean>,
    onSelectSection: (CatalogSelection) -> Unit,
) {
    item {
        CategoryPickerChip(
            selection = selectedCategory,
            open = pickerOpen,
        )
    }
    // Selected for either the live section or a live Category with a null value, but a click
    // always sends the section form.
    item {
        FilterChip(
            title = catalogTypeLabel(state, CatalogType.LIVE),
            selected =
                state.selection == CatalogSelection.Section(CatalogSection.LIVE_TV) ||
                    state.selection == CatalogSelection.Category(CatalogType.LIVE, null),
            onClick = { onSelectSection(CatalogSelection.Section(CatalogSection.LIVE_TV)) },
        )
    }
    item {
        FilterChip(
            title = catalogTypeLabel(state, CatalogType.VOD),
            selected =
                state.selection == CatalogSelection.Section(CatalogSection.MOVIES_AND_SERIES) ||
                    state.selection == CatalogSelection.Category(CatalogType.VOD, null),
            onClick = {
                onSelectSection(CatalogSelection.Section(CatalogSection.MOVIES_AND_SERIES))
            },
        )
    }
    // Emitted only when state.showMostViewed is true, so every item after it moves up one position
    // when it is hidden.
    if (state.showMostViewed) {
        item {
            FilterChip(
                title = "Más vistos",
                selected = state.selection == CatalogSelection.MostViewed,
                onClick = { onSelectSection(CatalogSelection.MostViewed) },
            )
        }
    }
    item {
        FilterChip(
            title = "Mi Lista",
            selected = state.selection == CatalogSelection.MyList,
            onClick = { onSelectSection(CatalogSelection.MyList) },
        )
    }
}
