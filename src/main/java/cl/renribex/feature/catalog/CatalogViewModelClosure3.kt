package cl.renribex.feature.catalog

import cl.renribex.data.model.PlayTarget

internal object CatalogViewModelClosure3 : (PlayTarget) -> Unit {
    override fun invoke(it: PlayTarget) {}
}
