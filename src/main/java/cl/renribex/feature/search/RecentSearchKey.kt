/*
 * Keys a recent search as "recent-" followed by the query; the index is ignored.
 */
package cl.renribex.feature.search

internal object RecentSearchKey : (Int, String) -> Any {
    override fun invoke(index: Int, q: String) = "recent-$q"
}
