/*
 * Turns an index into a key by looking up the entry at that index and applying the key function to
 * it.
 */
package cl.renribex.feature.home.components

import cl.renribex.data.model.QuickAccessEntry

/** Maps an item index to the key of the item at that index. */
class ItemKeyLookup(
    private val key: (QuickAccessEntry) -> Any,
    private val items: List<QuickAccessEntry>,
) : (Int) -> Any {
    /**
     * The index must lie within items, since the list is read directly.
     */
    override fun invoke(index: Int): Any = key(items[index])
}
