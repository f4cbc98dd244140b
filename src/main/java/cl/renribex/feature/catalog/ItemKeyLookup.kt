/*
 * Turns a per-item key function into an index-based lookup over items, whose indexes must be in
 * range.
 */
package cl.renribex.feature.catalog

private class ItemKeyLookup(
    private val key: (Any?) -> Any,
    private val items: List<Any?>,
) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(items[index])
}
