package cl.renribex.data.source

import cl.renribex.data.catalog.CatalogIndex
import cl.renribex.data.catalog.CatalogIndexWriter
import cl.renribex.data.catalog.CatalogRepositoryRemote
import cl.renribex.data.model.PlayKind
import cl.renribex.data.xtream.XtreamAccount
import cl.renribex.data.xtream.XtreamApi

/**
 * Wrapper de producción sobre [XtreamApi] que satisface la puerta del repositorio [CatalogRepositoryRemote]: cablea
 * el despacho por tipo a las llamadas existentes del api más el ensamblaje del índice.
 */
class XtreamApiCatalogRepositoryRemote(
    private val api: XtreamApi,
    private val account: XtreamAccount,
    private val indexWriter: CatalogIndexWriter,
) : CatalogRepositoryRemote {
    /**
     * EPISODE has no category listing, so asking for it throws IllegalArgumentException instead of
     * reaching the api.
     */
    override suspend fun categoriesText(kind: PlayKind): String = when (kind) {
        PlayKind.LIVE -> api.liveCategoriesText(account)
        PlayKind.MOVIE -> api.vodCategoriesText(account)
        PlayKind.SERIES -> api.seriesCategoriesText(account)
        PlayKind.EPISODE -> throw IllegalArgumentException("EPISODE no tiene categorias")
    }
    /**
     * EPISODE is rejected here the same way as in categoriesText, since episodes have no stream
     * list of their own.
     */
    override suspend fun streamsText(kind: PlayKind, categoryId: String): String = when (kind) {
        PlayKind.LIVE -> api.liveStreamsText(account, categoryId)
        PlayKind.MOVIE -> api.vodStreamsText(account, categoryId)
        PlayKind.SERIES -> api.seriesStreamsText(account, categoryId)
        PlayKind.EPISODE -> throw IllegalArgumentException("EPISODE no tiene streams")
    }
    /**
     * Runs the same refresh as the summary path but keeps the index and drops the summary.
     */
    override suspend fun buildIndex(): CatalogIndex = indexWriter.refresh(api, account).index
}
