/*
 * Chip click action that reports the Featured selection through the callback.
 */
package cl.renribex.feature.catalog

internal class CatalogMobileFeaturedAction(
    private val onSelectSection: (CatalogSelection) -> Unit,
): () -> Unit {
    override fun invoke() = onSelectSection(CatalogSelection.Featured)
}
