/*
 * Builds FavoritesViewModel for ViewModelProvider, passing the store and navigation callbacks
 * straight through; callbacks left unset stay no-ops.
 */
package cl.renribex.feature.favorites

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import cl.renribex.data.local.FavoritesStore
import cl.renribex.data.model.PlayTarget

class FavoritesViewModelFactory(
    private val favoritesStore: FavoritesStore,
    private val onNavigateToPlayer: (PlayTarget) -> Unit = {},
    private val onNavigateToMovieDetail: (PlayTarget) -> Unit = {},
    private val onNavigateToSeries: (PlayTarget) -> Unit = {},
) : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // Throws IllegalArgumentException for unrelated classes; because the check runs this way
        // round, requesting a supertype such as ViewModel also passes.
        require(modelClass.isAssignableFrom(FavoritesViewModel::class.java)) {
            "Factory solo sabe crear FavoritesViewModel, se pidio ${modelClass.name}"
        }
        // The unchecked cast relies on the check above.
        return FavoritesViewModel(
            favoritesStore = favoritesStore,
            onNavigateToPlayer = onNavigateToPlayer,
            onNavigateToMovieDetail = onNavigateToMovieDetail,
            onNavigateToSeries = onNavigateToSeries,
        ) as T
    }
}
