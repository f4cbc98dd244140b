/*
 * Builds SearchViewModel instances for ViewModelProvider, handing over the repository, the three
 * navigation callbacks and the optional recent-search store unchanged.
 */
package cl.renribex.feature.search

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import cl.renribex.data.catalog.CatalogRepository
import cl.renribex.data.local.RecentSearchStore
import cl.renribex.data.model.PlayTarget

class SearchViewModelFactory(
    private val catalogRepository: CatalogRepository,
    private val onNavigateToPlayer: (PlayTarget) -> Unit = {},
    private val onNavigateToMovieDetail: (PlayTarget) -> Unit = {},
    private val onNavigateToSeries: (PlayTarget) -> Unit = {},
    private val recentStore: RecentSearchStore? = null,
) : ViewModelProvider.Factory {
    // The cast to T is unchecked, but it holds because the require below only lets through classes
    // that SearchViewModel can be assigned to.
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // Any other requested class throws IllegalArgumentException, and the message names that
        // class.
        require(modelClass.isAssignableFrom(SearchViewModel::class.java)) {
            "Factory solo sabe crear SearchViewModel, se pidio ${modelClass.name}"
        }
        return SearchViewModel(
            catalogRepository,
            onNavigateToPlayer,
            onNavigateToMovieDetail,
            onNavigateToSeries,
            recentStore,
        ) as T
    }
}
