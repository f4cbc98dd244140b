/*
 * Keys a result as kind-id, so equal ids under different kinds still get distinct keys.
 */
package cl.renribex.feature.search

internal object SearchResultKey : (Int, SearchResultItem) -> Any {
    override fun invoke(index: Int, item: SearchResultItem): Any = "${item.kind}-${item.id}"
}
