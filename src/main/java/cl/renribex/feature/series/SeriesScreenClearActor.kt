/*
 * A callback that empties the shared actor state by writing null into it, so anything reading that
 * state sees the actor removed.
 */
package cl.renribex.feature.series

import androidx.compose.runtime.MutableState
import cl.renribex.data.tmdb.TmdbPerson

internal class SeriesScreenClearActor(@JvmField val actorState: MutableState<TmdbPerson?>) : () -> Unit {
    override fun invoke() {
        actorState.value = null
    }
}
