/*
 * Default long-press callback of SearchContent; it ignores the query.
 */
package cl.renribex.feature.search

internal object SearchContentRecentLongPressNoOp : (String) -> Unit {
    override fun invoke(query: String) = Unit
}
