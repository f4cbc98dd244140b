/*
 * True only for history entries whose kind is PlayKind.LIVE.
 */
package cl.renribex.data.local

import cl.renribex.data.model.PlayKind

internal object LiveEntryPredicate : (HistoryEntry) -> Boolean {
    override fun invoke(entry: HistoryEntry): Boolean = entry.kind == PlayKind.LIVE
}
