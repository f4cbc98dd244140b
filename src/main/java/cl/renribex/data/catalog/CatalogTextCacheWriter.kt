/*
 * Writes freshly fetched text to the repository cache under its key, shaped as a suspend
 * (CoroutineScope) block so it can be passed to withContext.
 */
package cl.renribex.data.catalog

import kotlinx.coroutines.CoroutineScope

internal class CatalogTextCacheWriter(
    private val repository: CatalogRepository,
    private val key: String,
    private val fresh: String,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        repository.cache.write(key, fresh)
    }
}
