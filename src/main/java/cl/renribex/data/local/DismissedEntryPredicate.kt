/*
 * True for history entries whose dismissedAt is positive; zero counts as not dismissed.
 */
package cl.renribex.data.local

internal object DismissedEntryPredicate : (HistoryEntry) -> Boolean {
    override fun invoke(entry: HistoryEntry): Boolean = entry.dismissedAt > 0L
}
