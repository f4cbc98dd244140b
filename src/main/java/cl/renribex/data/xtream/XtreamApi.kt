package cl.renribex.data.xtream

import java.io.Reader

/**
 * Fachada Xtream con DOS modos de lectura de catálogo:
 *
 *  - Texto: *CategoriesText / *StreamsText/datos devuelven `String`.
 *  - Streaming: [summary] / [fetchStream] devuelven datos extraídos al vuelo desde el
 *    Reader, sin materializar el JSON.
 *
 * NOTA: `authenticate` NO pasa por `player_api.php?action=...`; el primer contacto es
 * `player_api.php?username=&password=` y devuelve `user_info`.
 */
class XtreamApi(private val client: XtreamClient) {

    /** Valida credenciales: sin params devuelve user_info. 401/403 se tratan como credenciales inválidas. */
    suspend fun authenticate(account: XtreamAccount): XtUserInfo {
        // Any failure other than Server propagates unchanged; only HTTP 401 and 403 are remapped
        // to Auth, other server codes are rethrown as they are.
        return try {
            val body = client.fetchText(account, emptyMap())
            val info = XtreamParser.userInfo(body)
            // A reply with HTTP 200 still counts as rejected when auth is anything but 1, so bad
            // credentials surface as Auth either way.
            if (info.auth != 1) throw XtreamError.Auth
            info
        } catch (e: XtreamError.Server) {
            if (e.code == 401 || e.code == 403) throw XtreamError.Auth else throw e
        }
    }

    // ---- Lecturas de TEXTO ----
    suspend fun vodCategoriesText(account: XtreamAccount) = client.fetchText(account, mapOf("action" to "get_vod_categories"))
    suspend fun liveCategoriesText(account: XtreamAccount) = client.fetchText(account, mapOf("action" to "get_live_categories"))
    suspend fun seriesCategoriesText(account: XtreamAccount) = client.fetchText(account, mapOf("action" to "get_series_categories"))
    suspend fun vodStreamsText(account: XtreamAccount, categoryId: String) =
        client.fetchText(account, mapOf("action" to "get_vod_streams", "category_id" to categoryId))
    suspend fun liveStreamsText(account: XtreamAccount, categoryId: String) =
        client.fetchText(account, mapOf("action" to "get_live_streams", "category_id" to categoryId))
    suspend fun seriesStreamsText(account: XtreamAccount, categoryId: String) =
        client.fetchText(account, mapOf("action" to "get_series", "category_id" to categoryId))

    /** Detalle VOD: get_vod_info?vod_id. */
    suspend fun vodInfoText(account: XtreamAccount, vodId: Long) =
        client.fetchText(account, mapOf("action" to "get_vod_info", "vod_id" to vodId.toString()))

    /** Detalle de Serie: get_series_info?series_id. */
    suspend fun seriesInfoText(account: XtreamAccount, seriesId: Long) =
        client.fetchText(account, mapOf("action" to "get_series_info", "series_id" to seriesId.toString()))

    /** EPG: get_short_epg?stream_id&limit. */
    suspend fun shortEpgText(account: XtreamAccount, streamId: Long, limit: Int = 4) =
        client.fetchText(account, mapOf("action" to "get_short_epg", "stream_id" to streamId.toString(), "limit" to limit.toString()))

    // ---- Lectura en STREAMING. El bloque vive en IO (cierra el body). ----

    /** Resumen de conteos (sin contenido adulto); temporadas limitadas a [topSeries]. */
    suspend fun summary(account: XtreamAccount, topSeries: Int = 10): CatalogSummary {
        // The three requests run one after another, each closing its body before the next opens; a
        // failure in any of them aborts the whole summary.
        val liveCount = client.fetchStream(account, mapOf("action" to "get_live_streams")) { XtreamParser.countNonAdult(it) }
        val vodCount = client.fetchStream(account, mapOf("action" to "get_vod_streams")) { XtreamParser.countNonAdult(it) }
        // Only this request is limited by topSeries, so with the default of 10 the seasons count
        // covers at most ten series while series counts all.
        val (series, seasons) = client.fetchStream(account, mapOf("action" to "get_series")) {
            XtreamParser.seriesSummary(it, topSeries)
        }
        // Counts come from separate requests, so they can disagree if the catalog changes between
        // calls.
        return CatalogSummary(liveCount, vodCount, series, seasons)
    }

    /** Hook genérico para que el llamador materialice un subconjunto del stream. */
    suspend fun <T> fetchStream(account: XtreamAccount, action: String, read: (Reader) -> T): T =
        client.fetchStream(account, mapOf("action" to action), read)
}
