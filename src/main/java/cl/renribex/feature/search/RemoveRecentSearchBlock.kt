package cl.renribex.feature.search

import cl.renribex.data.local.RecentSearchStore
import kotlinx.coroutines.CoroutineScope

/** Quita una búsqueda del historial de búsquedas recientes. */
internal class RemoveRecentSearchBlock(
    private val store: RecentSearchStore,
    private val query: String,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        store.remove(query)
    }
}
