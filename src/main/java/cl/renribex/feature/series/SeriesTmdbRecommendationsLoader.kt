/*
 * Asks TMDB for recommendations for one series, keeps only those matched in the local catalog, and
 * publishes them as posters in the view model's UI state; the scope argument is not used.
 */
package cl.renribex.feature.series

import cl.renribex.data.catalog.CatalogRepository
import cl.renribex.data.catalog.toPosterMovie
import cl.renribex.data.model.PlayKind
import cl.renribex.data.tmdb.TmdbClient
import kotlinx.coroutines.CoroutineScope

/** Recomendaciones de TMDB cruzadas con el catálogo local. */
internal class SeriesTmdbRecommendationsLoader(
    private val client: TmdbClient,
    private val tmdbId: Long,
    private val repository: CatalogRepository,
    private val model: SeriesViewModel,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val recs = client.recommendations(PlayKind.SERIES, tmdbId)
        val matched = repository.matchTmdb(PlayKind.SERIES, recs, 12, setOf(model.seriesId))
        // An empty match leaves the previous recommendations in place rather than clearing them.
        if (matched.isNotEmpty()) {
            model._uiState.value = model._uiState.value.copy(
                recommended = matched.map { it.toPosterMovie("rec") },
            )
        }
    }
}
