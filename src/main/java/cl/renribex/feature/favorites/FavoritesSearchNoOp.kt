package cl.renribex.feature.favorites

/**
 * Acción por defecto: no hace nada.
 */
internal object FavoritesSearchNoOp : Function0<Unit> {

    override fun invoke() { }

}
