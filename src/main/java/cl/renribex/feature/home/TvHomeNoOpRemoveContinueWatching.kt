/*
 * Singleton function object that accepts a Movie, ignores it and returns Unit.
 */
package cl.renribex.feature.home

import cl.renribex.data.model.Movie

internal object TvHomeNoOpRemoveContinueWatching : (Movie) -> Unit {
    override fun invoke(movie: Movie) = Unit
}
