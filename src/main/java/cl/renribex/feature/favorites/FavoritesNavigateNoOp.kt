package cl.renribex.feature.favorites

import cl.renribex.feature.home.components.HomeDestination

/**
 * Navegación por defecto: no hace nada.
 */
internal object FavoritesNavigateNoOp : Function1<HomeDestination, Unit> {

    override fun invoke(it: HomeDestination) { }

}
