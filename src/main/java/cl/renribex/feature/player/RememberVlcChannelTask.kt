/*
 * Suspend block that ignores its CoroutineScope and calls markVlc with the stored id; with a null
 * store it does nothing.
 */
package cl.renribex.feature.player

import cl.renribex.data.local.LiveEngineStore

import kotlinx.coroutines.CoroutineScope

internal class RememberVlcChannelTask(
    private val liveEngineStore: LiveEngineStore?,
    private val id: Long
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        liveEngineStore?.markVlc(id)
    }
}
