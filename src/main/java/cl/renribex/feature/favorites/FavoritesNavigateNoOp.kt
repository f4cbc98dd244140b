package cl.renribex.feature.favorites

import cl.renribex.feature.home.components.HomeDestination

/**
 * Navegación por defecto: no hace nada.
 */
internal object FavoritesNavigateNoOp : (HomeDestination) -> Unit {

    override fun invoke(destination: HomeDestination) { }

}
