/*
 * Settings action that asks the navigation callback for the AJUSTES home destination.
 */
package cl.renribex.feature.search

import cl.renribex.feature.home.components.HomeDestination

internal class MobileSettingsAction(
    private val onNavigate: (HomeDestination) -> Unit
) : () -> Unit {
    override fun invoke() {
        onNavigate(HomeDestination.AJUSTES)
    }
}
