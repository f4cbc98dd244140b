/*
 * Orders history entries by updatedAt descending by comparing b against a; ties return zero.
 */
package cl.renribex.data.local

/** Más reciente primero. */
class RecentlyUpdatedFirstComparator : Comparator<HistoryEntry> {
    override fun compare(a: HistoryEntry, b: HistoryEntry): Int =
        b.updatedAt.compareTo(a.updatedAt)
}
