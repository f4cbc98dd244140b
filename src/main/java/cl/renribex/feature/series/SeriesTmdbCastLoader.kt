/*
 * Fetches the series cast from TmdbClient for the stored TMDB id and writes it into the view
 * model's state as castPeople; an empty list leaves the previous state untouched.
 */
package cl.renribex.feature.series

import cl.renribex.data.model.PlayKind
import cl.renribex.data.tmdb.TmdbClient
import kotlinx.coroutines.CoroutineScope

/** Reparto desde TMDB. */
internal class SeriesTmdbCastLoader(
    private val client: TmdbClient,
    private val tmdbId: Long,
    private val model: SeriesViewModel,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val people = client.cast(PlayKind.SERIES, tmdbId)
        if (people.isNotEmpty()) {
            model._uiState.value = model._uiState.value.copy(castPeople = people)
        }
    }
}
