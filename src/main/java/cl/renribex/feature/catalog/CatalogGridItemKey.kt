/*
 * Builds the key from the item alone and ignores the index, so a key stays with its item wherever
 * it moves in the list.
 */
package cl.renribex.feature.catalog

/** Stable key for each catalog grid item, built from its kind and id. */
internal object CatalogGridItemKey : (Int, CatalogListItem) -> Any {
    override fun invoke(
        index: Int,
        item: CatalogListItem,
    ): Any = "${item.kind}-${item.id}"
}
