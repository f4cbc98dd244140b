/*
 * Action that navigates to HomeDestination.AJUSTES through the given onNavigate callback.
 */
package cl.renribex.feature.home

import cl.renribex.feature.home.components.HomeDestination

internal class CompactHomeOpenSettings(
    private val onNavigate: (HomeDestination) -> Unit,
) : () -> Unit {
    override fun invoke() = onNavigate(HomeDestination.AJUSTES)
}
