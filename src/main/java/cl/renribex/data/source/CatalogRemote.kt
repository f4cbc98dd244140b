package cl.renribex.data.source

import cl.renribex.data.xtream.CatalogSummary

/** Red Xtream: resumen del catálogo y textos crudos de categorías, streams e info. */
interface CatalogRemote {
    suspend fun summary(): CatalogSummary
    suspend fun vodCategoriesText(): String
    /**
     * Returns the raw response text, without parsing; categoryId selects which category's VOD
     * streams are fetched.
     */
    suspend fun vodStreamsText(categoryId: String): String
    suspend fun vodInfoText(vodId: Long): String
    suspend fun liveCategoriesText(): String
    suspend fun liveStreamsText(categoryId: String): String
}
