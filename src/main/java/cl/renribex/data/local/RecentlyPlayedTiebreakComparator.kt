/*
 * Wraps another comparator and, only when it reports a tie, orders by lastPlayedAt descending, so
 * later plays come first.
 */
package cl.renribex.data.local

/** Desempate: más reciente primero. */
class RecentlyPlayedTiebreakComparator(
    private val primary: Comparator<HistoryEntry>
) : Comparator<HistoryEntry> {
    override fun compare(a: HistoryEntry, b: HistoryEntry): Int {
        val byPrimary = primary.compare(a, b)
        return if (byPrimary != 0) byPrimary else b.lastPlayedAt.compareTo(a.lastPlayedAt)
    }
}
