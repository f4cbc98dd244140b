package cl.renribex.data.local

import cl.renribex.data.model.PlayKind

internal object HistoryStoreTopChannelsClosure : (HistoryEntry) -> Boolean {
    override fun invoke(entry: HistoryEntry): Boolean = entry.kind == PlayKind.LIVE
}
