/*
 * Supplies the enter animation for navigation destinations. invoke ignores the transition scope
 * and always returns a 220 ms tween fade in, so the same transition applies whichever entries are
 * involved.
 */
package cl.renribex

import androidx.compose.animation.AnimatedContentTransitionScope
import androidx.compose.animation.EnterTransition
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.navigation.NavBackStackEntry

/** Enter transition of every destination: a short fade in. */
internal object FadeInEnterTransition :
    (AnimatedContentTransitionScope<NavBackStackEntry>) -> EnterTransition {
    override fun invoke(scope: AnimatedContentTransitionScope<NavBackStackEntry>): EnterTransition =
        fadeIn(animationSpec = tween(220))
}
