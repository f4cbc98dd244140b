package cl.renribex.feature.search

class SearchScreenSearchResultsRowInvokeInlinedItemsIndexedDefaultClosure2x1x2(
    private val items: List<SearchResultItem>
) : (Int) -> Any? {
    override fun invoke(i: Int): Any? {
        items[i]
        return null
    }
}
