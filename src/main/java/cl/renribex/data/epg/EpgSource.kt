package cl.renribex.data.epg

import cl.renribex.data.cache.CacheTtl
import cl.renribex.data.cache.TextDiskCache
import cl.renribex.data.xtream.XtreamAccount
import cl.renribex.data.xtream.XtreamApi
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** EPG corta con cache en disco (15 minutos). */
class EpgSource(
    private val api: XtreamApi,
    private val account: XtreamAccount,
    private val cache: TextDiskCache
) {
    /** Programas del canal streamId; vacio si no hay EPG o fallo la red. */
    suspend fun shortEpg(streamId: Long, limit: Int = 4): List<EpgProgram> = try {
        EpgParser.parse(ensureText(streamId, limit))
    } catch (e: Exception) {
        emptyList()
    }

    private suspend fun ensureText(streamId: Long, limit: Int): String {
        val key = cacheKey(streamId)
        val cached = withContext(Dispatchers.IO) { cache.read(key) }
        // Stale or missing entries fall through to the network.
        if (cached != null && cache.isFresh(cached, CacheTtl.EPG_MS)) {
            return cached.text
        }
        // A network failure propagates to shortEpg, which returns an empty list; the cache is left
        // untouched.
        val text = api.shortEpgText(account, streamId, limit)
        withContext(Dispatchers.IO) { cache.write(key, text) }
        return text
    }

    /**
     * The key ignores limit, so calls with different limits share one cached response.
     */
    private fun cacheKey(streamId: Long): String = "epg_$streamId"
}
