/*
 * Navigation callback that ignores the destination and returns Unit.
 */
package cl.renribex.feature.home

import cl.renribex.feature.home.components.HomeDestination

internal object HomeScreenNoOpNavigate : (HomeDestination) -> Unit {
    override fun invoke(destination: HomeDestination) = Unit
}
