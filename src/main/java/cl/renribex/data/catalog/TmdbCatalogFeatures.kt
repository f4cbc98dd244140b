package cl.renribex.data.catalog

import cl.renribex.data.model.Movie
import cl.renribex.data.model.PlayKind
import cl.renribex.data.tmdb.TmdbClient
import cl.renribex.data.tmdb.TmdbPerson
import cl.renribex.data.tmdb.TmdbTitle
import cl.renribex.data.xtream.CatalogRules

/**
 * Secciones respaldadas por TMDB que requieren el catálogo (MovieEntity) indexado: solo se
 * muestran los títulos de TMDB que REALMENTE tienes en tu lista de Xtream
 * ([CatalogRepository.matchTmdbPairs]). Concentra las secciones de carrusel por actor,
 * "porque viste…" y quiénes son tus actores.
 */
class TmdbCatalogFeatures(
    private val tmdb: TmdbClient,
    private val catalog: CatalogRepository,
) {
    /** Falso si TMDB no está habilitado: el caller no debe ni pintar estas secciones. */
    val enabled: Boolean get() = tmdb.enabled

    /** Carrusel de un actor concreto: sus películas/series de TMDB que también tienes en tu lista. */
    suspend fun actorTitles(personId: Long, limit: Int = 30): List<Movie> {
        if (!enabled) return emptyList()
        if (!catalog.indexReady()) catalog.ensureIndexReady()
        val credits = tmdb.personTitles(personId)
        // Mezclado (no películas y series por separado), ordenado por relevancia (orden de aparición).
        return mixed(credits, limit, emptySet(), prefix = "actor")
    }

    /**
     * "Porque viste X": toma un título reciente, pide a TMDB sus recomendaciones y cruza con tu
     * catálogo. Recorre los recientes hasta encontrar uno cuyas recomendaciones estén en tu lista.
     */
    suspend fun becauseYouWatched(
        recent: List<Pair<PlayKind, Long>>,
        tmdbIdFor: suspend (PlayKind, Long) -> Long?,
        minItems: Int = 4,
        limit: Int = 15,
    ): BecauseYouWatched? {
        if (!enabled) return null
        if (!catalog.indexReady()) catalog.ensureIndexReady()
        for ((kind, id) in recent.distinct().take(3)) {
            val tmdbId = runCatching { tmdbIdFor(kind, id) }.getOrNull() ?: continue
            val recs = tmdb.recommendations(kind, tmdbId)
            val items = catalog.matchTmdb(kind, recs, limit, setOf(id), false)
            if (items.size < minItems) continue
            val base = catalog.itemById(kind, id)?.name ?: continue
            val title = CatalogRules.cleanCamTitle(CatalogRules.titleWithoutYear(base))
            return BecauseYouWatched(title, items.map { it.toPosterMovie("because") })
        }
        return null
    }

    /**
     * "Tus actores": a partir de lo VISTO (no de lo visible), pide el reparto de los recientes y
     * junta a los primeros de cada uno. Deja que [FavoriteActors] cuente y filtre.
     */
    suspend fun favoriteActors(
        recent: List<Pair<PlayKind, Long>>,
        tmdbIdFor: suspend (PlayKind, Long) -> Long?,
        maxTitles: Int = 15,
        topBilled: Int = 6,
        minAppearances: Int = 2,
        minActors: Int = 3,
        limit: Int = 12,
    ): List<TmdbPerson> {
        if (!enabled) return emptyList()
        val all = ArrayList<TmdbPerson>()
        for ((kind, id) in recent.distinct().take(maxTitles)) {
            val tmdbId = runCatching { tmdbIdFor(kind, id) }.getOrNull()
            all += if (tmdbId != null) tmdb.cast(kind, tmdbId).take(topBilled) else emptyList()
        }
        return FavoriteActors.pick(all, minAppearances, minActors, limit)
    }

    /**
     * Une los títulos de los dos catálogos (cruzados por tmdbId) y los deja en el orden en que
     * vienen de TMDB, no películas-luego-series. Toma los [limit] primeros.
     */
    private suspend fun mixed(
        titles: List<TmdbTitle>,
        limit: Int,
        excludeIds: Set<Long>,
        prefix: String,
    ): List<Movie> {
        val movies = catalog.matchTmdbPairs(PlayKind.MOVIE, titles.filter { !it.isTv }, limit, excludeIds)
        val series = catalog.matchTmdbPairs(PlayKind.SERIES, titles.filter { it.isTv }, limit, excludeIds)
        val order = titles.withIndex().associate { (i, t) -> (t.isTv to t.tmdbId) to i }
        return (movies + series)
            .sortedBy { order[it.first.isTv to it.first.tmdbId] ?: Int.MAX_VALUE }
            .take(limit)
            .map { it.second.toPosterMovie(prefix) }
    }
}
