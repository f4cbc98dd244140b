/*
 * No-argument action that passes HomeDestination.AJUSTES to the navigation callback it was built
 * with.
 */
package cl.renribex.feature.favorites

import cl.renribex.feature.home.components.HomeDestination

/**
 * Navega a Ajustes.
 */
internal class MobileFavoritesSettingsAction(

    private val onNavigate: (HomeDestination) -> Unit,

) : () -> Unit {

    override fun invoke() {
        onNavigate(HomeDestination.AJUSTES)
    }

}
