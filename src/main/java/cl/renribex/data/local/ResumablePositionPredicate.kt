/*
 * True when an entry's positionMs is strictly above MIN_POSITION_MS; an equal value doesn't count.
 */
package cl.renribex.data.local

internal object ResumablePositionPredicate : (HistoryEntry) -> Boolean {
    override fun invoke(entry: HistoryEntry): Boolean = entry.positionMs > MIN_POSITION_MS
}
