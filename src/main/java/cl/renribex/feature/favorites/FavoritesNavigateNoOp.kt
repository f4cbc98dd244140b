package cl.renribex.feature.favorites

import cl.renribex.feature.home.components.HomeDestination

/**
 * Navegación por defecto: no hace nada.
 */
internal object FavoritesScreenFavoritesScreenClosure : Function1<HomeDestination, Unit> {

    override fun invoke(it: HomeDestination) { }

}
