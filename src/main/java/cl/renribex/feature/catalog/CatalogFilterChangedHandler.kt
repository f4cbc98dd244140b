/*
 * Forwards each filter text change to the view model's onFilterChanged.
 */
package cl.renribex.feature.catalog

internal class CatalogFilterChangedHandler(
    private val viewModel: CatalogViewModel,
) : (String) -> Unit {
    override fun invoke(filter: String) = viewModel.onFilterChanged(filter)
}
