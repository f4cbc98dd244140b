package cl.renribex

import cl.renribex.data.local.FavoritesStore

import kotlinx.coroutines.CoroutineScope

/** Carga los favoritos guardados en el store. */
internal class FavoritesStoreLoader(
    private val store: FavoritesStore,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        store.load()
    }
}
