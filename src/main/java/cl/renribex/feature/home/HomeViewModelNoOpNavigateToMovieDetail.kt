/*
 * Singleton function object that accepts a PlayTarget and returns Unit without any side effect.
 */
package cl.renribex.feature.home

import cl.renribex.data.model.PlayTarget

/** Callback vacío por defecto. */
internal object HomeViewModelNoOpNavigateToMovieDetail : (PlayTarget) -> Unit {
    override fun invoke(target: PlayTarget) = Unit
}
