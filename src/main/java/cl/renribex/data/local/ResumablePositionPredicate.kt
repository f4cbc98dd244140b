package cl.renribex.data.local

internal object ResumablePositionPredicate : (HistoryEntry) -> Boolean {
    // Mismo umbral que MIN_POSITION_MS.
    override fun invoke(entry: HistoryEntry): Boolean = entry.positionMs > 60_000L
}
