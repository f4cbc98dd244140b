/*
 * Actor-tap handler that stores the tapped TmdbPerson in the shared actorState.
 * HomeScreenActorTitlesPanel sets that state back to null when it closes.
 */
package cl.renribex.feature.home

import androidx.compose.runtime.MutableState
import cl.renribex.data.tmdb.TmdbPerson

internal class HomeScreenCompactActorClick(
    private val actorState: MutableState<TmdbPerson?>,
) : (TmdbPerson) -> Unit {
    override fun invoke(person: TmdbPerson) {
        actorState.value = person
    }
}
