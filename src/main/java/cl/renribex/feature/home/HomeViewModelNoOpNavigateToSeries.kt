/*
 * Singleton function object that receives a PlayTarget and returns Unit with no effect.
 */
package cl.renribex.feature.home

import cl.renribex.data.model.PlayTarget

/** Callback vacío por defecto. */
internal object HomeViewModelNoOpNavigateToSeries : (PlayTarget) -> Unit {
    override fun invoke(target: PlayTarget) = Unit
}
