package cl.renribex.feature.favorites

/**
 * Acción por defecto: no hace nada.
 */
internal object FavoritesSearchNoOp : () -> Unit {

    override fun invoke() { }

}
