/*
 * Gives every grid item the same null content type, so the grid treats all cells as one kind.
 */
package cl.renribex.feature.catalog

internal class CatalogGridContentTypeLookup(
    private val items: List<CatalogListItem>,
) : (Int) -> Any? {
    // All items share the same (null) content type; the lookup only touches the index.
    @Suppress("UNUSED_EXPRESSION")
    override fun invoke(index: Int): Any? {
        // The lookup still throws for an index outside the list.
        items[index]
        return null
    }
}
