package cl.renribex.data.catalog

import cl.renribex.data.model.PlayKind

/** Fuente remota del catálogo. */
interface CatalogRepositoryRemote {
    /** Por defecto la fuente no arma un índice y devuelve null. */
    suspend fun buildIndex(): CatalogIndex? = null
    suspend fun categoriesText(kind: PlayKind): String
    suspend fun streamsText(kind: PlayKind, categoryId: String): String
}
