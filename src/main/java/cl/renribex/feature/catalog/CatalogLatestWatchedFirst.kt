package cl.renribex.feature.catalog

import cl.renribex.data.local.HistoryEntry

/** Lo visto más reciente primero. */
class CatalogLatestWatchedFirst<T> : Comparator<T> {
    override fun compare(a: T, b: T): Int =
        compareValues((b as HistoryEntry).updatedAt, (a as HistoryEntry).updatedAt)
}
