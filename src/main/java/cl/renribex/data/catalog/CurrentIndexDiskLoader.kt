/*
 * Returns whatever the repository's indexWriter.readFresh gives, null included, as a scope-taking
 * suspend block for withContext.
 */
package cl.renribex.data.catalog

import kotlinx.coroutines.CoroutineScope

internal class CurrentIndexDiskLoader(
    private val repository: CatalogRepository,
) : suspend (CoroutineScope) -> CatalogIndex? {
    override suspend fun invoke(scope: CoroutineScope): CatalogIndex? = repository.indexWriter.readFresh()
}
