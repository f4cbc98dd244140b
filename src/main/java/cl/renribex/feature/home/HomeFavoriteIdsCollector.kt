package cl.renribex.feature.home

import cl.renribex.data.local.FavoritesStore

import kotlinx.coroutines.CoroutineScope

/** Refleja en el estado de la UI el conjunto (tipo, id) de los favoritos guardados. */
internal class HomeFavoriteIdsCollector(
    private val store: FavoritesStore,
    private val model: HomeViewModel,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        store.items.collect { items ->
            model._uiState.value = model._uiState.value.copy(
                favoriteIds = items.map { item -> item.kind to item.id }.toSet(),
            )
        }
    }
}
