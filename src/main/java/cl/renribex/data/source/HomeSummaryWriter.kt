/*
 * Serialises the CatalogSummary with the source's Gson and writes it under KEY_SUMMARY.
 * HomeLoadEmitter runs it on Dispatchers.IO before reassembling the Home with the same summary.
 */
package cl.renribex.data.source

import cl.renribex.data.xtream.CatalogSummary

import kotlinx.coroutines.CoroutineScope

/** Guarda en disco el resumen del catálogo. */
internal class HomeSummaryWriter(
    private val source: XtreamContentSource,
    private val summary: CatalogSummary,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        source.cache.write(XtreamContentSource.KEY_SUMMARY, source.gson.toJson(summary))
    }
}
