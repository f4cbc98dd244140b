package cl.renribex.feature.favorites

import cl.renribex.feature.home.components.HomeDestination

/**
 * Navega a Ajustes.
 */
internal class FavoritesScreenFavoritesScreenClosure3x2x1x1x1(

    private val onNavigate: Function1<HomeDestination, Unit>,

) : Function0<Unit> {

    override fun invoke() {
        onNavigate.invoke(HomeDestination.AJUSTES)
    }

}
