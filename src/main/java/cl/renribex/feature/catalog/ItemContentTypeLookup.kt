/*
 * Maps an index to the content type of the item at that position, which may be null.
 */
package cl.renribex.feature.catalog

private class ItemContentTypeLookup(
    private val contentType: (Any?) -> Any?,
    private val items: List<Any?>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
