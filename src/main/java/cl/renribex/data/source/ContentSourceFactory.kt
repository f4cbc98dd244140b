/*
 * Builds the home content source by passing the given remote, disk cache and history store to
 * XtreamContentSource.
 */
package cl.renribex.data.source

import cl.renribex.data.cache.TextDiskCache
import cl.renribex.data.local.HistoryStore

object ContentSourceFactory {

    /** Construye la fuente Xtream real. */
    fun create(
        remote: CatalogRemote,
        cache: TextDiskCache,
        historyStore: HistoryStore,
    ): ContentSource = XtreamContentSource(remote, cache, historyStore)
}
