/*
 * Keeps the catalog ui state's favoriteIds in step with saved items: each emitted list replaces
 * them with a set of kind-and-id pairs.
 */
package cl.renribex.feature.catalog

import cl.renribex.data.local.SavedItem

import kotlinx.coroutines.flow.FlowCollector

internal class CatalogFavoriteIdsCollector(private val model: CatalogViewModel) :
    FlowCollector<List<SavedItem>> {
    override suspend fun emit(value: List<SavedItem>) {
        model._uiState.value = model._uiState.value.copy(
            favoriteIds = value.map { it.kind to it.id }.toSet(),
        )
    }
}
