/*
 * Turns a per-item key function into an index-based one over a fixed list.
 */
package cl.renribex.feature.catalog

import cl.renribex.data.catalog.CategoryEntry

internal class CatalogSidebarItemKey(
    private val key: (CategoryEntry) -> Any,
    private val items: List<CategoryEntry>,
): (Int) -> Any {
    override fun invoke(i: Int): Any = key(items[i])
}
