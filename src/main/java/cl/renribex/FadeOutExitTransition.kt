/*
 * Supplies the exit animation for navigation destinations. invoke ignores the transition scope and
 * always returns a 220 ms tween fade out, so the same transition applies whichever entries are
 * involved.
 */
package cl.renribex

import androidx.compose.animation.AnimatedContentTransitionScope
import androidx.compose.animation.ExitTransition
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeOut
import androidx.navigation.NavBackStackEntry

/** Exit transition of every destination: a short fade out. */
internal object FadeOutExitTransition :
    (AnimatedContentTransitionScope<NavBackStackEntry>) -> ExitTransition {
    override fun invoke(scope: AnimatedContentTransitionScope<NavBackStackEntry>): ExitTransition =
        fadeOut(animationSpec = tween(220))
}
