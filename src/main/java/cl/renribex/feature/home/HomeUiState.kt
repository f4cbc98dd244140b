/*
 * Holds one immutable snapshot of home-screen state: loading and refresh flags, fetched content,
 * error and notice text, favorites, ranked lists and favorite actors.
 */
package cl.renribex.feature.home

import cl.renribex.data.catalog.BecauseYouWatched
import cl.renribex.data.model.HomeContent
import cl.renribex.data.model.Movie
import cl.renribex.data.model.PlayKind
import cl.renribex.data.tmdb.TmdbPerson

/**
 * The defaults (isLoading true, content null) describe a first load before any data arrives.
 */
data class HomeUiState(
        val isLoading: Boolean = true,
        val content: HomeContent? = null,
        val stale: Boolean = false,
        val errorMessage: String? = null,
        val sessionExpired: Boolean = false,
        val notice: String? = null,
        val favoriteIds: Set<Pair<PlayKind, Long>> = emptySet(),
        val isRefreshing: Boolean = false,
        val topMovies: List<Movie> = emptyList(),
        val topSeries: List<Movie> = emptyList(),
        /** Because-you-watched; null si no hay. */
        val because: BecauseYouWatched? = null,
        /** Actores favoritos del usuario. */
        val favoriteActors: List<TmdbPerson> = emptyList(),
)
