/*
 * Forwards a favorite click, with no item, to the view model.
 */
package cl.renribex.feature.catalog

internal class CatalogFavoriteHandler(
    private val viewModel: CatalogViewModel,
) : () -> Unit {
    override fun invoke() = viewModel.onFavoriteClicked()
}
