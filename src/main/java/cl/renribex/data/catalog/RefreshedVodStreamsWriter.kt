/*
 * Caches the refreshed stream text of one VOD category under vodStreamsKey(category.id), so
 * readers keyed by the same category id find it.
 */
package cl.renribex.data.catalog

import cl.renribex.data.xtream.XtCategory

import kotlinx.coroutines.CoroutineScope

internal class RefreshedVodStreamsWriter(
    private val refresher: CatalogRefresher,
    private val category: XtCategory,
    private val text: String
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        refresher.cache.write(CatalogRefresher.vodStreamsKey(category.id), text)
    }
}
