/*
 * Refreshes an Xtream catalog in a fixed order. It fetches the three category lists and stores
 * them, rebuilds the index through the index writer and stores its summary, then caches streams
 * for at most one picked VOD category and one picked live category. Each write runs on the IO
 * dispatcher. Any failure ends the refresh with an auth or network result, and writes already made
 * are not undone here.
 */
package cl.renribex.data.catalog

import cl.renribex.data.cache.TextDiskCache
import cl.renribex.data.model.PlayKind
import cl.renribex.data.xtream.CatalogRules
import cl.renribex.data.xtream.XtreamAccount
import cl.renribex.data.xtream.XtreamApi
import cl.renribex.data.xtream.XtreamError
import cl.renribex.data.xtream.XtreamParser
import com.google.gson.Gson
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Orquesta refresco de catálogo Xtream y persistencia local en [TextDiskCache].
 */
class CatalogRefresher(
    private val api: XtreamApi,
    private val account: XtreamAccount,
    private val indexWriter: CatalogIndexWriter,
    internal val cache: TextDiskCache
) {
    internal val gson = Gson()

    suspend fun refresh(): CatalogRefreshResult {
        return try {
            // All three category texts are fetched before any write, so a failed fetch leaves the
            // stored categories untouched.
            val liveCatsText = api.liveCategoriesText(account)
            val vodCatsText = api.vodCategoriesText(account)
            val seriesCatsText = api.seriesCategoriesText(account)
            withContext(
                Dispatchers.IO,
                RefreshedCategoriesWriter(this, liveCatsText, vodCatsText, seriesCatsText)
            )
            // The counts in the success result come from this summary's index.
            val summary = indexWriter.refresh(api, account)
            withContext(Dispatchers.IO, RefreshedSummaryWriter(this, summary))

            // These are parsed from the same texts that were just stored, so the picked categories
            // match what was cached.
            val vodCats = XtreamParser.categories(vodCatsText)
            val liveCats = XtreamParser.categories(liveCatsText)

            // A null pick skips the stream fetch without failing the refresh.
            CatalogRules.pickEstrenosCategory(vodCats)?.let { cat ->
                val streamsText = api.vodStreamsText(account, cat.id)
                withContext(Dispatchers.IO, RefreshedVodStreamsWriter(this, cat, streamsText))
            }
            CatalogRules.pickChannelCategory(liveCats)?.let { cat ->
                val streamsText = api.liveStreamsText(account, cat.id)
                withContext(Dispatchers.IO, RefreshedLiveStreamsWriter(this, cat, streamsText))
            }

            CatalogRefreshResult.Success(
                summary.index.distinctCount(PlayKind.LIVE),
                summary.index.distinctCount(PlayKind.MOVIE),
                summary.index.distinctCount(PlayKind.SERIES)
            )
        } catch (ce: CancellationException) {
            // Rethrown so that coroutine cancellation propagates instead of being reported as a
            // network error.
            throw ce
        } catch (_: XtreamError.Auth) {
            CatalogRefreshResult.AuthError
        } catch (e: XtreamError.Server) {
            // HTTP 401 and 403 count as credential failures. Any other status, such as 500,
            // becomes NetworkError.
            if (e.code == 401 || e.code == 403) CatalogRefreshResult.AuthError
            else CatalogRefreshResult.NetworkError
        } catch (_: Exception) {
            CatalogRefreshResult.NetworkError
        }
    }

    companion object {
        internal const val KEY_HOME_LIVE_CATEGORIES = "live_categories"
        internal const val KEY_HOME_VOD_CATEGORIES = "vod_categories"
        internal const val KEY_HOME_SUMMARY = "summary"

        /**
         * For example, PlayKind.LIVE gives "catalog_categories_LIVE".
         */
        internal fun categoriesKey(kind: PlayKind): String = "catalog_categories_${kind.name}"
        /**
         * For example, category id "12" gives "vod_streams_12". The live key follows the same
         * pattern.
         */
        internal fun vodStreamsKey(categoryId: String) = "vod_streams_$categoryId"
        internal fun liveStreamsKey(categoryId: String) = "live_streams_$categoryId"
    }
}
