/*
 * Builds the LazyRow key for index i by applying key to i and items[i].
 */
package cl.renribex.feature.search

class ResultsRowIndexKey(
    private val key: (Int, SearchResultItem) -> Any,
    private val items: List<SearchResultItem>
) : (Int) -> Any {
    override fun invoke(i: Int): Any = key(i, items[i])
}
