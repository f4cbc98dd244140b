/*
 * Fetches the series trailer key from TMDB and stores it in the view model's UI state; the scope
 * argument is not used.
 */
package cl.renribex.feature.series

import cl.renribex.data.model.PlayKind
import cl.renribex.data.tmdb.TmdbClient
import kotlinx.coroutines.CoroutineScope

/** Tráiler desde TMDB. */
internal class SeriesTmdbTrailerLoader(
    private val client: TmdbClient,
    private val tmdbId: Long,
    private val model: SeriesViewModel,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val key = client.trailerKey(PlayKind.SERIES, tmdbId)
        // A null key keeps whatever trailer key the state already holds.
        if (key != null) {
            model._uiState.value = model._uiState.value.copy(trailerKey = key)
        }
    }
}
