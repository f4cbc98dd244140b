package cl.renribex.feature.search

internal object SearchScreenSearchResultsRowClosure2x1x1 : (Int, SearchResultItem) -> Any {
    override fun invoke(index: Int, item: SearchResultItem): Any = "${item.kind}-${item.id}"
}
