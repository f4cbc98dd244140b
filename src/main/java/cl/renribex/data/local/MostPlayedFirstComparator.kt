/*
 * Sorts history entries by playCount descending by comparing b against a; ties return zero.
 */
package cl.renribex.data.local

/** Más reproducido primero. */
class MostPlayedFirstComparator : Comparator<HistoryEntry> {
    override fun compare(a: HistoryEntry, b: HistoryEntry): Int =
        b.playCount.compareTo(a.playCount)
}
