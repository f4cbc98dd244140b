package cl.renribex.feature.home

import androidx.compose.runtime.MutableState
import cl.renribex.data.tmdb.TmdbPerson

internal class HomeScreenCompactActorClick(
    private val actorDelegate: MutableState<TmdbPerson?>,
) : (TmdbPerson) -> Unit {
    override fun invoke(person: TmdbPerson) {
        actorDelegate.value = person
    }
}
