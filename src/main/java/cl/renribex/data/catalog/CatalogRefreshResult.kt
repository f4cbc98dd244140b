/*
 * Models a catalog refresh outcome: live, VOD and series counts on success, or an auth or network
 * failure.
 */
package cl.renribex.data.catalog

sealed interface CatalogRefreshResult {
    data class Success(
        val liveCount: Int,
        val vodCount: Int,
        val seriesCount: Int
    ) : CatalogRefreshResult

    data object AuthError : CatalogRefreshResult
    data object NetworkError : CatalogRefreshResult
}
