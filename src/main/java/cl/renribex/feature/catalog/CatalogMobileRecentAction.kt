/*
 * Chip click action that reports the Recent selection through the callback.
 */
package cl.renribex.feature.catalog

internal class CatalogMobileRecentAction(
    private val onSelectSection: (CatalogSelection) -> Unit,
): () -> Unit {
    override fun invoke() = onSelectSection(CatalogSelection.Recent)
}
