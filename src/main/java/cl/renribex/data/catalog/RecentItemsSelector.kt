package cl.renribex.data.catalog

import cl.renribex.data.model.PlayKind
import kotlinx.coroutines.CoroutineScope

/** Los `n` ítems más recientes por fecha de alta, sin repetidos y excluyendo categorías adultas. */
internal class RecentItemsSelector(
    private val idx: CatalogIndex,
    private val kind: PlayKind,
    private val n: Int,
    private val adultIds: Set<String>,
) : suspend (CoroutineScope) -> List<IndexItem> {
    override suspend fun invoke(scope: CoroutineScope): List<IndexItem> =
        (idx.items[kind] ?: emptyList())
            .filter { it.categoryId !in adultIds }
            .distinctById()
            .sortedByDescending { it.added }
            .take(n)
}
