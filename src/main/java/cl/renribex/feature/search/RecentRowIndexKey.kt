/*
 * Produces the LazyRow key for an index by passing that index and its recent query to key.
 */
package cl.renribex.feature.search

class RecentRowIndexKey(
    private val key: (Int, String) -> Any,
    private val items: List<String>
) : (Int) -> Any {
    override fun invoke(index: Int): Any {
        return key(index, items[index])
    }

}
