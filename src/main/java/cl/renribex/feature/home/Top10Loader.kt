package cl.renribex.feature.home

import cl.renribex.data.catalog.CatalogRepository
import cl.renribex.data.catalog.toPosterMovie
import cl.renribex.data.model.Movie
import cl.renribex.data.model.PlayKind
import cl.renribex.data.tmdb.TmdbClient

import kotlinx.coroutines.CoroutineScope

/**
 * Carga el top-10 de películas y series desde TMDB trending, con match en el índice del catálogo.
 */
internal class Top10Loader(
    private val repository: CatalogRepository,
    private val model: HomeViewModel,
    private val tmdbClient: TmdbClient,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        if (!repository.indexReady()) repository.ensureIndexReady()
        // Cada fuente va envuelta por su lado: fallar o venir vacía una no tumba a la otra, y la otra
        // se muestra igual.
        val movies = runCatching { fetchTop(repository, tmdbClient, PlayKind.MOVIE) }.getOrDefault(emptyList())
        val series = runCatching { fetchTop(repository, tmdbClient, PlayKind.SERIES) }.getOrDefault(emptyList())
        model._uiState.value = model._uiState.value.copy(topMovies = movies, topSeries = series)
    }
}

/** Top-10 de trending con match en el índice; vacío si hay menos de 5 coincidencias. */
private suspend fun fetchTop(
    repository: CatalogRepository,
    tmdbClient: TmdbClient,
    kind: PlayKind,
): List<Movie> {
    val top = repository.matchTmdb(kind, tmdbClient.trending(kind), limit = 10, allowCam = true)
    return top.takeIf { it.size >= TOP10_MIN }
        ?.map { item -> item.toPosterMovie("top") }
        ?: emptyList()
}
