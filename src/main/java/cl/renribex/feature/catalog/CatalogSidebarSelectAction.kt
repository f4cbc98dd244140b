/*
 * Click action for one sidebar category row: it reports a Category selection that carries the
 * entry's id and name.
 */
package cl.renribex.feature.catalog

import cl.renribex.data.catalog.CategoryEntry

internal class CatalogSidebarSelectAction(
    private val onSelectSection: (CatalogSelection) -> Unit,
    private val category: CategoryEntry,
): () -> Unit {
    override fun invoke() = onSelectSection(CatalogSelection.Category(category.id, category.name))
}
