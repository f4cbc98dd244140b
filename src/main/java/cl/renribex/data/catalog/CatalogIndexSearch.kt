/*
 * Runs one catalog search over an in-memory index as a scope-taking suspend block. The live, movie
 * and series lists are each taken from the index and stripped of items whose category id is in
 * that kind's adult set. They are then de-duplicated by id and passed to SearchNormalizer with the
 * same per-type limit.
 */
package cl.renribex.data.catalog

import cl.renribex.data.model.PlayKind
import kotlinx.coroutines.CoroutineScope

/**
 * Busca `query` en el índice en vivo, de películas y de series, excluyendo los ítems de
 * categorías adultas. Hasta 60 resultados por tipo.
 */
internal class CatalogIndexSearch(
    private val query: String,
    private val idx: CatalogIndex,
    private val liveAdultIds: Set<String>,
    private val movieAdultIds: Set<String>,
    private val seriesAdultIds: Set<String>,
) : suspend (CoroutineScope) -> SearchResults {
    /**
     * A kind missing from the index becomes an empty list through orEmpty, so that section of
     * SearchResults is empty instead of failing. Filtering runs before distinctById, so
     * de-duplication only sees non-adult items.
     */
    override suspend fun invoke(scope: CoroutineScope): SearchResults = SearchResults(
        live = SearchNormalizer.search(
            query = query,
            items = idx.items[PlayKind.LIVE].orEmpty().filter { it.categoryId !in liveAdultIds }.distinctById(),
            limit = SEARCH_LIMIT_PER_TYPE,
            nameOf = { it.name },
        ),
        movies = SearchNormalizer.search(
            query = query,
            items = idx.items[PlayKind.MOVIE].orEmpty().filter { it.categoryId !in movieAdultIds }.distinctById(),
            limit = SEARCH_LIMIT_PER_TYPE,
            nameOf = { it.name },
        ),
        series = SearchNormalizer.search(
            query = query,
            items = idx.items[PlayKind.SERIES].orEmpty().filter { it.categoryId !in seriesAdultIds }.distinctById(),
            limit = SEARCH_LIMIT_PER_TYPE,
            nameOf = { it.name },
        ),
    )
}
