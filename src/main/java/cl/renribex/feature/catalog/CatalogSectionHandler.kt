/*
 * Forwards each chosen catalog section to the view model's selectSection, unchanged.
 */
package cl.renribex.feature.catalog

internal class CatalogSectionHandler(
    private val viewModel: CatalogViewModel,
) : (CatalogSelection) -> Unit {
    override fun invoke(selection: CatalogSelection) = viewModel.selectSection(selection)
}
