package cl.renribex.data.source

import cl.renribex.data.cache.TextDiskCache
import cl.renribex.data.xtream.XtreamError
import cl.renribex.data.xtream.XtreamParser
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Ficha de una película. Paralelo a [SeriesInfoSource]: ordena la ficha
 * ([XtreamParser.vodInfo]) y, en la misma carga, lee las películas de su
 * categoría y el nombre de esa categoría.
 *
 * Secuencial: primero la ficha y, sólo si trae categoría, la lista de esa categoría.
 */
class MovieInfoSource(
    private val remote: CatalogRemote,
    private val cache: TextDiskCache,
    private val dispatcher: CoroutineDispatcher = Dispatchers.IO
) {
    suspend fun movieDetail(vodId: Long): MovieDetailLoad =
        withContext(dispatcher) {
            try {
                val info = XtreamParser.vodInfo(
                    ensureText(vodInfoKey(vodId), DAY_MS) { remote.vodInfoText(vodId) }
                )
                val categoryId = info.categoryId
                // With no category there is no list to read, so variants stays empty and no
                // request is made.
                val variants = if (categoryId == null) {
                    emptyList()
                } else {
                    XtreamParser.vodStreams(
                        ensureText(vodStreamsKey(categoryId), CATALOG_HALF_HOUR_MS) {
                            remote.vodStreamsText(categoryId)
                        }
                    )
                }
                // This can be null even when categoryId is set. That happens if the categories
                // were never cached or do not parse; a miss never fails the load.
                val categoryName = categoryId?.let { resolveCategoryName(it) }
                MovieDetailLoad.Ready(
                    MovieDetailData(
                        info = info,
                        rawSimilar = variants,
                        similarCategoryName = categoryName
                    )
                )
            } catch (e: CancellationException) {
                // Cancellation is rethrown so the coroutine actually stops. Otherwise the catch
                // below would turn it into a Failed result.
                throw e
            } catch (e: Exception) {
                MovieDetailLoad.Failed(e.toMovieError())
            }
        }

    /** El nombre humano de la categoría, leído del catálogo ya cacheado: sin red. */
    private fun resolveCategoryName(categoryId: String): String? {
        // Freshness is not checked here. Any cached copy is used, however old, because this lookup
        // never goes to the network.
        val cached = cache.read(KEY_VOD_CATEGORIES) ?: return null
        return runCatching { XtreamParser.categories(cached.text) }
            .getOrNull()
            ?.firstOrNull { it.id == categoryId }
            ?.name
    }

    /** Devuelve el texto cacheado si sigue fresco; si no, lo descarga y lo guarda. */
    private suspend fun ensureText(
        key: String,
        ttlMs: Long,
        fetch: suspend () -> String
    ): String {
        val cached = cache.read(key)
        // Only a fresh entry short-circuits. A stale or missing one falls through to fetch.
        if (cached != null && cache.isFresh(cached, ttlMs)) return cached.text
        // The write happens only if fetch returns. A thrown fetch leaves the old entry in place.
        return fetch().also { cache.write(key, it) }
    }

    private fun vodInfoKey(vodId: Long): String = "vod_info_$vodId"

    private fun vodStreamsKey(categoryId: String): String = "vod_streams_$categoryId"

    companion object {
        /**
         * 24 × 60 × 60 × 1000 = 86 400 000 ms.
         */
        private const val DAY_MS = 24 * 60 * 60 * 1000L
        private const val CATALOG_HALF_HOUR_MS = 30 * 60 * 1000L
        /** Clave de las categorías de películas en la caché. */
        private const val KEY_VOD_CATEGORIES = "vod_categories"
    }
}

/**
 * XtreamErrors pass through unchanged. Any other exception, including parse errors, is wrapped as
 * XtreamError.Data.
 */
private fun Throwable.toMovieError(): XtreamError =
    this as? XtreamError ?: XtreamError.Data(this)
