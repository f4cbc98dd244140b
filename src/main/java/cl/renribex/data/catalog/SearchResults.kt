/*
 * Search hits kept as separate lists for live, movies and series.
 */
package cl.renribex.data.catalog

data class SearchResults(
    val live: List<IndexItem>, 
    val movies: List<IndexItem>, 
    val series: List<IndexItem>
)
