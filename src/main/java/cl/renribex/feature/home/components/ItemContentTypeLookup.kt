/*
 * Turns an index into a content type by applying contentType to the entry at that index; the index
 * must lie within items.
 */
package cl.renribex.feature.home.components

import cl.renribex.data.model.QuickAccessEntry

class ItemContentTypeLookup(
    private val contentType: (QuickAccessEntry) -> Any?,
    private val items: List<QuickAccessEntry>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
