/*
 * Default recent-select callback of SearchContent; it ignores the query.
 */
package cl.renribex.feature.search

internal object SearchContentRecentSelectNoOp : (String) -> Unit {
    override fun invoke(query: String) = Unit
}
