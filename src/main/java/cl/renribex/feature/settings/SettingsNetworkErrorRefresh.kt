/*
 * A refresh action that does no work and always reports a catalog network error.
 */
package cl.renribex.feature.settings

import cl.renribex.data.catalog.CatalogRefreshResult

internal class SettingsNetworkErrorRefresh : suspend () -> CatalogRefreshResult.NetworkError {
    override suspend fun invoke(): CatalogRefreshResult.NetworkError = CatalogRefreshResult.NetworkError
}
