package cl.renribex.data.local

/** Más reciente primero. */
class HistoryStoreContinueWatchingInlinedSortedByDescendingClosure : Comparator<HistoryEntry> {
    override fun compare(a: HistoryEntry, b: HistoryEntry): Int =
        b.updatedAt.compareTo(a.updatedAt)
}
