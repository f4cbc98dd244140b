/*
 * Immutable search state holding the query, two flags, results split into three lists, and recent
 * queries.
 */
package cl.renribex.feature.search

data class SearchUiState(
    val query: String = "",
    val preparingCatalog: Boolean = false,
    val searched: Boolean = false,
    val channels: List<SearchResultItem> = emptyList(),
    val movies: List<SearchResultItem> = emptyList(),
    val series: List<SearchResultItem> = emptyList(),
    val recent: List<String> = emptyList()
) {
    /**
     * Recent queries don't count as results here.
     */
    val hasResults: Boolean
        get() = channels.isNotEmpty() || movies.isNotEmpty() || series.isNotEmpty()
}
