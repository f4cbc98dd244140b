/*
 * Selects index items of one kind after removing adult categories. A null categoryId returns all
 * remaining items de-duplicated by id. A concrete id returns only that category's items, without
 * de-duplication.
 */
package cl.renribex.data.catalog

import cl.renribex.data.model.PlayKind
import kotlinx.coroutines.CoroutineScope

internal class IndexCategoryItemsFilter(
    private val idx: CatalogIndex,
    private val kind: PlayKind,
    private val categoryId: String?,
    private val adultIds: Set<String>,
) : suspend (CoroutineScope) -> List<IndexItem> {
    override suspend fun invoke(scope: CoroutineScope): List<IndexItem> {
        // Excluye categorías para adultos.
        val all = idx.items[kind].orEmpty().filter { it.categoryId !in adultIds }
        if (categoryId == null) return all.distinctById()
        return all.filter { it.categoryId == categoryId }
    }
}
