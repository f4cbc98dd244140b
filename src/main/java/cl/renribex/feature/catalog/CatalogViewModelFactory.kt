/*
 * Builds a CatalogViewModel for ViewModelProvider from dependencies held in constructor fields,
 * passing each through unchanged. Navigation callbacks default to empty lambdas, so a caller that
 * omits them gets a hub whose item clicks do nothing.
 */
package cl.renribex.feature.catalog

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import cl.renribex.data.catalog.CatalogRepository
import cl.renribex.data.epg.EpgSource
import cl.renribex.data.local.FavoritesStore
import cl.renribex.data.local.HistoryStore
import cl.renribex.data.local.ParentalStore
import cl.renribex.data.model.PlayKind
import cl.renribex.data.model.PlayTarget

/** Construye el hub con sus dependencias manuales. */
class CatalogViewModelFactory(
    private val kind: PlayKind,
    private val initialCategoryId: String?,
    private val initialSection: String?,
    private val catalogRepository: CatalogRepository,
    private val favoritesStore: FavoritesStore,
    private val historyStore: HistoryStore,
    private val onAuthFailure: () -> Unit,
    private val onNavigateToPlayer: (PlayTarget) -> Unit = {},
    private val onNavigateToMovieDetail: (PlayTarget) -> Unit = {},
    private val onNavigateToSeries: (PlayTarget) -> Unit = {},
    private val epgSource: EpgSource? = null,
    private val parentalStore: ParentalStore? = null,
) : ViewModelProvider.Factory {

    // The unchecked cast holds only because the require below admits just classes CatalogViewModel
    // is assignable to.
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // Any other requested class, such as a different ViewModel subclass, fails with
        // IllegalArgumentException; ViewModel itself passes as a supertype.
        require(modelClass.isAssignableFrom(CatalogViewModel::class.java)) {
            "Factory solo sabe crear CatalogViewModel, se pidio ${modelClass.name}"
        }
        // Each call creates a fresh instance, which starts loading categories from its init block
        // at once.
        return CatalogViewModel(
            kind = kind,
            initialCategoryId = initialCategoryId,
            initialSection = initialSection,
            catalogRepository = catalogRepository,
            favoritesStore = favoritesStore,
            historyStore = historyStore,
            onAuthFailure = onAuthFailure,
            onNavigateToPlayer = onNavigateToPlayer,
            onNavigateToMovieDetail = onNavigateToMovieDetail,
            onNavigateToSeries = onNavigateToSeries,
            epgSource = epgSource,
            parentalStore = parentalStore,
        ) as T
    }
}
