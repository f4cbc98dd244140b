/*
 * Returns a category entry's id, unchanged, as an untyped value.
 */
package cl.renribex.feature.catalog

import cl.renribex.data.catalog.CategoryEntry

internal object CatalogSidebarCategoryId: (CategoryEntry) -> Any {
    override fun invoke(it: CategoryEntry): Any = it.id
}
