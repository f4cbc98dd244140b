/*
 * Serialises the indexed summary's summary field to JSON with the refresher's Gson and stores it
 * under KEY_HOME_SUMMARY.
 */
package cl.renribex.data.catalog

import kotlinx.coroutines.CoroutineScope

internal class RefreshedSummaryWriter(
    private val refresher: CatalogRefresher,
    private val indexed: IndexedSummary
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        refresher.cache.write(CatalogRefresher.KEY_HOME_SUMMARY, refresher.gson.toJson(indexed.summary))
    }
}
