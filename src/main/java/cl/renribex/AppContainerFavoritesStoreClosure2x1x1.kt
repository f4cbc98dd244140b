package cl.renribex

import cl.renribex.data.local.FavoritesStore

import kotlinx.coroutines.CoroutineScope

/** Carga los favoritos guardados en el store. */
internal class AppContainerFavoritesStoreClosure2x1x1(
    private val store: FavoritesStore,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        store.load()
    }
}
