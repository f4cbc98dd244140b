/*
 * Singleton function object that takes a PlayTarget and a resume position in milliseconds and does
 * nothing.
 */
package cl.renribex.feature.home

import cl.renribex.data.model.PlayTarget

/** Callback vacío por defecto. */
internal object HomeViewModelNoOpNavigateToPlayerWithResume : (PlayTarget, Long) -> Unit {
    override fun invoke(target: PlayTarget, resumeMs: Long) = Unit
}
