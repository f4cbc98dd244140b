package cl.renribex.data.local

internal object HistoryStoreContinueWatchingClosure4 : (HistoryEntry) -> Boolean {
    override fun invoke(entry: HistoryEntry): Boolean = entry.dismissedAt > 0L
}
