package cl.renribex.feature.favorites

import cl.renribex.data.local.SavedItem

/**
 * Quita un elemento guardado a través del ViewModel.
 */
internal class MobileFavoriteRemoveHandler(

    private val viewModel: FavoritesViewModel,

) : (SavedItem) -> Unit {

    override fun invoke(item: SavedItem) {
        viewModel.remove(item)
    }

}
