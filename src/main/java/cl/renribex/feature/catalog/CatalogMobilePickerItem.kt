/*
 * Draws one lazy-list item: a chip that opens the picker. It shows the chosen category's name, or
 * Categorías when none is chosen, and it is highlighted only while a category is chosen.
 */
package cl.renribex.feature.catalog

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember

internal class CatalogMobilePickerItem(
    private val selectedCategory: CatalogSelection.Category?,
    private val pickerOpen: MutableState<Boolean>,
) {
    @Composable
    operator fun invoke(
        scope: LazyItemScope,
    ) {
        // For example, a category named Drama gives the label "Drama  ▾", and null gives
        // "Categorías  ▾".
        FilterChip(label = "${selectedCategory?.name ?: "Categorías"}  ▾", selected = selectedCategory != null, onClick = remember { CatalogMobilePickerOpenAction(pickerOpen) })
    }
}
