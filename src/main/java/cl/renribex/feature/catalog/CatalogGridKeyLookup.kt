/*
 * Turns a key function that needs the item into the index-only form a lazy grid asks for, looking
 * the item up in the captured list.
 */
package cl.renribex.feature.catalog

internal class CatalogGridKeyLookup(
    private val key: (Int, CatalogListItem) -> Any,
    private val items: List<CatalogListItem>,
) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(index, items[index])
}
