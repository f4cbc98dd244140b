/*
 * Holds each kind's catalog items and per-category counts; distinctCount counts a kind's unique
 * ids, and a kind with no entry counts as zero.
 */
package cl.renribex.data.catalog

import cl.renribex.data.model.PlayKind

data class CatalogIndex(
    val items: Map<PlayKind, List<IndexItem>>,
    val countsByCategory: Map<PlayKind, Map<String, Int>>,
)

/** Dedupe por id preservando el primer orden de aparición. */
fun List<IndexItem>.distinctById(): List<IndexItem> {
    val seen = HashSet<Any>()
    val out = ArrayList<IndexItem>()
    for (item in this) {
        // add returns false for a repeated id, so ids 1, 2, 1 keep 1, 2.
        if (seen.add(item.id)) out.add(item)
    }
    return out
}

fun CatalogIndex.distinctCount(kind: PlayKind): Int =
    (items[kind] ?: emptyList()).distinctById().size
