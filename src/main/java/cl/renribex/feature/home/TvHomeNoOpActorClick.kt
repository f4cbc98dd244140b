/*
 * Singleton function object that accepts a TmdbPerson and has no effect.
 */
package cl.renribex.feature.home

import cl.renribex.data.tmdb.TmdbPerson

internal object TvHomeNoOpActorClick : (TmdbPerson) -> Unit {
    override fun invoke(person: TmdbPerson) = Unit
}
