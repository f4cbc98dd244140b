package cl.renribex.feature.catalog

import cl.renribex.data.model.PlayTarget

internal object CatalogViewModelClosure2 : (PlayTarget) -> Unit {
    override fun invoke(it: PlayTarget) {}
}
