/*
 * Fetches TMDB recommendations for one movie, matches them against the local catalog, and writes
 * the resulting posters, tagged with the "rec" prefix, into the movie view model's UI state.
 */
package cl.renribex.feature.movie

import cl.renribex.data.catalog.CatalogRepository
import cl.renribex.data.catalog.toPosterMovie
import cl.renribex.data.model.PlayKind
import cl.renribex.data.tmdb.TmdbClient

/**
 * "Más como esta" vía TMDB: pide recommendations, descarta similares y la propia, y publica como
 * mucho 12. Una película sin recomendaciones útiles se queda sin esa fila.
 */
internal suspend fun loadRecommendations(
    client: TmdbClient,
    tmdbId: Long,
    repo: CatalogRepository,
    similarIds: Set<Long>,
    model: MovieViewModel,
) {
    val recs = client.recommendations(PlayKind.MOVIE, tmdbId)
    // Joins the similar row's ids with the current movie's own id, so no title appears in both
    // rows and the movie never recommends itself.
    val excluded = similarIds + model.movieId
    // Recomendaciones por matching contra el catálogo local.
    val matched = repo.matchTmdb(
        kind = PlayKind.MOVIE, titles = recs, limit = RECOMMENDED_LIMIT,
        excludeIds = excluded,
    )
    // When nothing matches, the state is left untouched, so any earlier recommended list stays as
    // it was.
    if (matched.isNotEmpty()) {
        model._uiState.value = model._uiState.value.copy(
            recommended = matched.map { it.toPosterMovie(idPrefix = "rec") },
        )
    }
}
