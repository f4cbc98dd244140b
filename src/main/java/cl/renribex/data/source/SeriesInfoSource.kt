/*
 * Loads a series' info text, reusing the disk-cached copy while it is under a day old and
 * otherwise downloading and caching it, then parses it into a SeriesInfoLoad; any failure except
 * cancellation becomes Failed.
 */
package cl.renribex.data.source

import cl.renribex.data.cache.TextDiskCache
import cl.renribex.data.xtream.XtreamError
import cl.renribex.data.xtream.XtreamParser
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * La ficha de una serie, cacheada durante 24 h.
 *
 * El parseo es el árbol completo ([XtreamParser.seriesInfo]).
 */
class SeriesInfoSource(
    private val remote: SeriesRemote,
    private val cache: TextDiskCache,
    private val dispatcher: CoroutineDispatcher = Dispatchers.IO
) {
    suspend fun seriesInfo(seriesId: Long): SeriesInfoLoad =
        withContext(dispatcher) {
            try {
                val key = cacheKey(seriesId)
                val cached = cache.read(key)
                val text =
                    if (cached != null && cache.isFresh(cached, DAY_MS)) {
                        cached.text
                    } else {
                        // The cache is written before parsing, so text that fails to parse is
                        // still cached.
                        remote.seriesInfoText(seriesId).also { cache.write(key, it) }
                    }
                SeriesInfoLoad.Ready(XtreamParser.seriesInfo(text))
            } catch (e: CancellationException) {
                // Cancellation is rethrown before the general catch so the coroutine stops instead
                // of returning Failed.
                throw e
            } catch (e: Exception) {
                SeriesInfoLoad.Failed(e.toSeriesError())
            }
        }

    private fun cacheKey(seriesId: Long): String = "series_info_$seriesId"
}

/**
 * 24 × 60 × 60 × 1000 = 86,400,000 ms; the L suffix makes it a Long.
 */
private const val DAY_MS = 24 * 60 * 60 * 1000L

/**
 * Convierte cualquier fallo en un [XtreamError]; los que no lo son se envuelven como [XtreamError.Data].
 */
internal fun Throwable.toSeriesError(): XtreamError =
    this as? XtreamError ?: XtreamError.Data(this)
