package cl.renribex.feature.home

import cl.renribex.data.local.HistoryEntry

import kotlin.comparisons.compareValues

/** Ordena el historial del más reciente al más antiguo. */
class HistoryNewestFirstComparator : Comparator<HistoryEntry> {
    override fun compare(left: HistoryEntry, right: HistoryEntry): Int = compareValues(
        right.updatedAt.coerceAtLeast(right.lastPlayedAt),
        left.updatedAt.coerceAtLeast(left.lastPlayedAt),
    )
}
