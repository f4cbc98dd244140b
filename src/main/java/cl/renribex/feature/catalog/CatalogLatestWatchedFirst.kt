/*
 * Orders history entries by updatedAt descending, so the most recently watched entries come first.
 */
package cl.renribex.feature.catalog

import cl.renribex.data.local.HistoryEntry

/** Lo visto más reciente primero. */
class CatalogLatestWatchedFirst : Comparator<HistoryEntry> {
    override fun compare(a: HistoryEntry, b: HistoryEntry): Int =
        compareValues(b.updatedAt, a.updatedAt)
}
