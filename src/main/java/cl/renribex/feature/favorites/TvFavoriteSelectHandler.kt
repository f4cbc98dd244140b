/*
 * Forwards each chosen PlayTarget unchanged to FavoritesViewModel.onTargetSelected and keeps no
 * state besides the view model.
 */
package cl.renribex.feature.favorites

import cl.renribex.data.model.PlayTarget

/**
 * Pasa el destino elegido al ViewModel.
 */
internal class TvFavoriteSelectHandler(

    private val viewModel: FavoritesViewModel,

) : (PlayTarget) -> Unit {

    override fun invoke(target: PlayTarget) {
        viewModel.onTargetSelected(target)
    }

}
