/*
 * Fetches one category's raw stream text for the given kind from the repository's remote source,
 * as a suspend supplier.
 */
package cl.renribex.data.catalog

import cl.renribex.data.model.PlayKind

internal class LockedCategoryStreamsFetcher(
    private val repository: CatalogRepository,
    private val kind: PlayKind,
    private val categoryId: String,
) : suspend () -> String {
    override suspend fun invoke(): String = repository.remote.streamsText(kind, categoryId)
}
