/*
 * ViewModelProvider.Factory that builds HomeViewModel from a content source, a session-expiry
 * callback, and optional stores, clients and navigation callbacks. create rejects any other
 * requested class and renames some parameters as it passes them on.
 */
package cl.renribex.feature.home

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import cl.renribex.data.catalog.CatalogRepository
import cl.renribex.data.catalog.TmdbCatalogFeatures
import cl.renribex.data.epg.EpgSource
import cl.renribex.data.local.FavoritesStore
import cl.renribex.data.local.HistoryStore
import cl.renribex.data.model.PlayKind
import cl.renribex.data.model.PlayTarget
import cl.renribex.data.source.ContentSource
import cl.renribex.data.tmdb.TmdbClient

/**
 * Only source and onSessionExpired are required. The stores, EPG source, TMDB pieces and catalog
 * default to null, and the navigation callbacks default to lambdas that do nothing.
 */
class HomeViewModelFactory(
    private val source: ContentSource,
    private val onSessionExpired: () -> Unit,
    private val favoritesStore: FavoritesStore? = null,
    private val onPlayChannel: (PlayTarget) -> Unit = {},
    private val onOpenSeries: (PlayTarget) -> Unit = {},
    private val onOpenMovie: (PlayTarget) -> Unit = {},
    private val onPlayEpisode: (PlayTarget, Long) -> Unit = { _, _ -> },
    private val epgSource: EpgSource? = null,
    private val historyStore: HistoryStore? = null,
    private val tmdb: TmdbClient? = null,
    private val catalogRepository: CatalogRepository? = null,
    private val tmdbFeatures: TmdbCatalogFeatures? = null,
    private val tmdbIdFor: (suspend (PlayKind, Long) -> Long?)? = null,
) : ViewModelProvider.Factory {

    // The unchecked cast holds because the require check guarantees that HomeViewModel is a
    // subtype of T.
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // Example: requesting HomeViewModel or ViewModel itself passes, while any other ViewModel
        // subclass throws IllegalArgumentException with the requested class name.
        require(modelClass.isAssignableFrom(HomeViewModel::class.java)) {
            "Factory solo sabe crear HomeViewModel, se pidio ${modelClass.name}"
        }
        // Each call builds a new instance. Names change on the way in: onPlayChannel becomes
        // onNavigateToPlayer, onPlayEpisode becomes onNavigateToPlayerWithResume,
        // catalogRepository becomes catalog, and onSessionExpired becomes onAuthFailure.
        return HomeViewModel(
            source = source,
            favoritesStore = favoritesStore,
            onNavigateToPlayer = onPlayChannel,
            onNavigateToSeries = onOpenSeries,
            onNavigateToMovieDetail = onOpenMovie,
            onNavigateToPlayerWithResume = onPlayEpisode,
            epgSource = epgSource,
            historyStore = historyStore,
            tmdb = tmdb,
            catalog = catalogRepository,
            tmdbFeatures = tmdbFeatures,
            tmdbIdFor = tmdbIdFor,
            onAuthFailure = onSessionExpired,
        ) as T
    }
}
