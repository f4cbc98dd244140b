/*
 * Content type for result rows: it reads the item at i and then returns null.
 */
package cl.renribex.feature.search

class ResultsRowContentType(
    private val items: List<SearchResultItem>
) : (Int) -> Any? {
    override fun invoke(i: Int): Any? {
        items[i]
        return null
    }
}
