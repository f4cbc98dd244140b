/*
 * Forwards each focused catalog item to the view model's onItemFocused.
 */
package cl.renribex.feature.catalog

internal class CatalogItemFocusHandler(
    private val viewModel: CatalogViewModel,
) : (CatalogListItem) -> Unit {
    override fun invoke(item: CatalogListItem) = viewModel.onItemFocused(item)
}
