package cl.renribex.data.source

import cl.renribex.data.catalog.CatalogIndexWriter
import cl.renribex.data.xtream.CatalogSummary
import cl.renribex.data.xtream.XtreamAccount
import cl.renribex.data.xtream.XtreamApi

/**
 * Wrapper delgado de producción sobre `XtreamApi`: enlaza una cuenta a todas las llamadas.
 */
class XtreamApiCatalogRemote(
    private val api: XtreamApi,
    private val account: XtreamAccount,
    private val indexWriter: CatalogIndexWriter,
) : CatalogRemote, SeriesRemote {
    /**
     * Every call binds the same account given at construction, so one instance serves exactly one
     * account.
     */
    override suspend fun vodCategoriesText() = api.vodCategoriesText(account)
    override suspend fun liveCategoriesText() = api.liveCategoriesText(account)
    override suspend fun vodStreamsText(categoryId: String) = api.vodStreamsText(account, categoryId)
    override suspend fun liveStreamsText(categoryId: String) = api.liveStreamsText(account, categoryId)
    /**
     * Unlike summary(), this and the other text calls only fetch and never touch the catalog
     * index.
     */
    override suspend fun vodInfoText(vodId: Long) = api.vodInfoText(account, vodId)

    /**
     * Refresca el índice mediante [CatalogIndexWriter] y devuelve su resumen.
     */
    override suspend fun summary(): CatalogSummary = indexWriter.refresh(api, account).summary

    /**
     * Delega a `api.seriesInfoText` (GetSeriesInfo) con la cuenta enlazada.
     */
    override suspend fun seriesInfoText(seriesId: Long) = api.seriesInfoText(account, seriesId)
}
