package cl.renribex.feature.favorites

/**
 * Acción por defecto: no hace nada.
 */
internal object FavoritesScreenFavoritesScreenClosure2 : Function0<Unit> {

    override fun invoke() { }

}
