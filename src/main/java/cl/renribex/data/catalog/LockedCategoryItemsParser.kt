/*
 * Parses fetched stream text of one kind through parseFallback and removes duplicate ids. Unlike
 * FetchedCategoryItemsParser, it applies no adult-category filter.
 */
package cl.renribex.data.catalog

import cl.renribex.data.model.PlayKind
import kotlinx.coroutines.CoroutineScope

internal class LockedCategoryItemsParser(
    private val repository: CatalogRepository,
    private val kind: PlayKind,
    private val text: String,
) : suspend (CoroutineScope) -> List<IndexItem> {
    override suspend fun invoke(scope: CoroutineScope): List<IndexItem> =
        repository.parseFallback(kind, text).distinctById()
}
