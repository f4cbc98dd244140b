package cl.renribex.feature.favorites

import cl.renribex.data.model.PlayTarget

/**
 * Pasa el destino elegido en la lista al ViewModel.
 */
internal class MobileFavoriteSelectHandler(

    private val viewModel: FavoritesViewModel,

) : (PlayTarget) -> Unit {

    override fun invoke(target: PlayTarget) {
        viewModel.onTargetSelected(target)
    }

}
