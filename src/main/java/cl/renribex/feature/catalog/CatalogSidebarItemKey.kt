/*
 * Turns a per-item key function into an index-based one over a fixed list.
 */
package cl.renribex.feature.catalog

internal class CatalogSidebarItemKey(
    private val key: Function1<Any?, Any?>,
    private val items: List<Any?>,
): Function1<Int, Any?> {
    override fun invoke(i: Int): Any? = key(items[i])
}
