/*
 * Builds MovieViewModel instances for ViewModelProvider from one movie's id, fallback title, info
 * source, favorites and history stores and auth-failure callback. The TMDB client and catalog
 * default to null and are passed through as given.
 */
package cl.renribex.feature.movie

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import cl.renribex.data.catalog.CatalogRepository
import cl.renribex.data.local.FavoritesStore
import cl.renribex.data.local.HistoryStore
import cl.renribex.data.source.MovieInfoSource
import cl.renribex.data.tmdb.TmdbClient

/**
 * Fábrica del [MovieViewModel] por id de película.
 */
class MovieViewModelFactory(
    private val movieId: Long,
    private val fallbackTitle: String,
    private val source: MovieInfoSource,
    private val favoritesStore: FavoritesStore,
    private val historyStore: HistoryStore,
    private val onAuthFailure: () -> Unit,
    // Cliente TMDB, opcional.
    private val tmdb: TmdbClient? = null,
    // Catálogo local, opcional.
    private val catalog: CatalogRepository? = null,
) : ViewModelProvider.Factory {

    /**
     * Crea el [MovieViewModel]. La fábrica sólo sabe crear `MovieViewModel`; si se le pide un
     * ViewModel de otro tipo se falla con un mensaje claro.
     *
     * `@Suppress("UNCHECKED_CAST")`: tras el `require`, `MovieViewModel` es asignable a `T`.
     */
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // isAssignableFrom passes when T is MovieViewModel or a supertype such as ViewModel; any
        // other class throws IllegalArgumentException naming the requested class.
        require(modelClass.isAssignableFrom(MovieViewModel::class.java)) {
            "Factory solo sabe crear MovieViewModel, se pidio ${modelClass.name}"
        }
        // Arguments are positional, so their order must match MovieViewModel's constructor; each
        // call builds a new instance from the same stored values.
        return MovieViewModel(
            movieId, fallbackTitle, source, favoritesStore, historyStore, onAuthFailure,
            tmdb, catalog,
        ) as T
    }
}
