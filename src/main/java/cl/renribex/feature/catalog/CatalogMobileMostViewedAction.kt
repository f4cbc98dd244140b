/*
 * Click action that reports the MostViewed selection through the callback.
 */
package cl.renribex.feature.catalog

internal class CatalogMobileMostViewedAction(
    private val onSelectSection: (CatalogSelection) -> Unit,
): () -> Unit {
    override fun invoke() = onSelectSection(CatalogSelection.MostViewed)
}
