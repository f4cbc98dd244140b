package cl.renribex.feature.home

import cl.renribex.data.local.HistoryStore
import cl.renribex.data.model.PlayTarget

import kotlinx.coroutines.CoroutineScope

/**
 * Quita un ítem de "Continuar viendo" a través del store del historial.
 */
internal class ContinueWatchingRemoval(
    private val store: HistoryStore,
    private val target: PlayTarget,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        store.dismissFromContinueWatching(target.kind, target.id)
    }
}
