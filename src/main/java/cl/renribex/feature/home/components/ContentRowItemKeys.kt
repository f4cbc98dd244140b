/*
 * Turns a list index into a key: the hash code of the item at that index, widened to Long.
 */
package cl.renribex.feature.home.components

private class ContentRowItemKeys<T>(
    private val items: List<T>
) : (Int) -> Any {

    override fun invoke(index: Int): Any {
        // Equal items share a hash and so share a key; an index outside the list throws.
        return items[index].hashCode().toLong()
    }
}
