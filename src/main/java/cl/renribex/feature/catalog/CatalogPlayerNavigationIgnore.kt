package cl.renribex.feature.catalog

import cl.renribex.data.model.PlayTarget

/** Navegación por defecto: no hace nada. */
internal object CatalogPlayerNavigationIgnore : (PlayTarget) -> Unit {
    override fun invoke(it: PlayTarget) {}
}
