/*
 * Binds one category to onSelect; invoking it takes no arguments and passes that category on.
 */
package cl.renribex.feature.catalog

import cl.renribex.data.catalog.CategoryEntry

internal class MobileCategoryPickerSelectAction(
    private val onSelect: (CategoryEntry) -> Unit,
    private val category: CategoryEntry
) : () -> Unit {
    override fun invoke() { onSelect(category) }
}
