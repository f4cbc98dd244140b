/*
 * Gives callers a no-argument action bound to a MutableState that its owner also holds and reads.
 */
package cl.renribex.feature.movie

import androidx.compose.runtime.MutableState
import cl.renribex.data.tmdb.TmdbPerson

// Closes the actor panel by clearing the selected actor.
internal class MovieScreenActorClearLambda(
    private val actorState: MutableState<TmdbPerson?>,
) : () -> Unit {
    override fun invoke() {
        // Writing through the shared state object makes Compose readers of it recompose.
        actorState.value = null
    }
}
