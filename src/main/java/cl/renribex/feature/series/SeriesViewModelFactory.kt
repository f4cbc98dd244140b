/*
 * Hands the lifecycle library a SeriesViewModel built from the arguments this factory holds,
 * passing each one through unchanged.
 */
package cl.renribex.feature.series

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import cl.renribex.data.catalog.CatalogRepository
import cl.renribex.data.local.FavoritesStore
import cl.renribex.data.local.HistoryStore
import cl.renribex.data.source.SeriesInfoSource
import cl.renribex.data.tmdb.TmdbClient

class SeriesViewModelFactory(
    private val seriesId: Long,
    private val fallbackTitle: String,
    private val source: SeriesInfoSource,
    private val favoritesStore: FavoritesStore,
    private val historyStore: HistoryStore,
    private val onAuthFailure: () -> Unit,
    private val tmdb: TmdbClient? = null,
    private val catalog: CatalogRepository? = null,
) : ViewModelProvider.Factory {

    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // isAssignableFrom accepts SeriesViewModel or any of its supertypes; any other requested
        // class throws IllegalArgumentException before anything is built.
        require(modelClass.isAssignableFrom(SeriesViewModel::class.java)) {
            "Factory solo sabe crear SeriesViewModel, se pidio ${modelClass.name}"
        }
        // The unchecked cast holds because the check above proved T is a supertype of
        // SeriesViewModel; tmdb and catalog stay null unless the caller supplied them.
        return SeriesViewModel(
            seriesId,
            fallbackTitle,
            source,
            favoritesStore,
            historyStore,
            onAuthFailure,
            tmdb,
            catalog,
        ) as T
    }
}
