/*
 * Pairs TMDB titles with catalog items of one kind through a TmdbCatalogMatcher and returns its
 * matchPairs result. Built matchers are memoised on the repository as the index plus a per-kind
 * map. A different index instance, compared by identity, starts from an empty map.
 */
package cl.renribex.data.catalog

import cl.renribex.data.model.PlayKind
import cl.renribex.data.tmdb.TmdbTitle
import kotlinx.coroutines.CoroutineScope

internal class TmdbPairsLookup(
    private val repository: CatalogRepository,
    private val kind: PlayKind,
    private val idx: CatalogIndex,
    private val titles: List<TmdbTitle>,
    private val limit: Int,
    private val excludeIds: Set<Long>,
    private val allowCam: Boolean,
    private val adultIds: Set<String>,
) : suspend (CoroutineScope) -> List<Pair<TmdbTitle, IndexItem>> {
    override suspend fun invoke(scope: CoroutineScope): List<Pair<TmdbTitle, IndexItem>> {
        // Los matchers memorizados solo valen para el mismo índice.
        val perKind = repository.matcherMemo?.takeIf { it.first === idx }?.second ?: emptyMap()
        // On a miss, a matcher is built from the non-adult, id-distinct items and added to this
        // index's existing per-kind map.
        val matcher = perKind[kind] ?: run {
            val built = TmdbCatalogMatcher(idx.items[kind].orEmpty().filter { it.categoryId !in adultIds }.distinctById())
            repository.matcherMemo = idx to (perKind + (kind to built))
            built
        }
        return matcher.matchPairs(titles, limit, excludeIds, allowCam)
    }
}
