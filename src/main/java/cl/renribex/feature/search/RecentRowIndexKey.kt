package cl.renribex.feature.search

class SearchScreenTvRecentSearchesInvokeInlinedItemsIndexedDefaultClosure1x1x1(
    private val key: (Int, String) -> Any,
    private val items: List<String>
) : (Int) -> Any {
    override fun invoke(index: Int): Any {
        return key(index, items[index])
    }

}
