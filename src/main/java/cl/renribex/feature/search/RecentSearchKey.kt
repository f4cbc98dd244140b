package cl.renribex.feature.search

internal object SearchScreenTvRecentSearchesClosure1x1x1 : (Int, String) -> Any {
    override fun invoke(index: Int, q: String) = "recent-$q"
}
