/*
 * Draws the pill for one list index. It reads the entry at that index, builds a click action bound
 * to that entry, and passes both to QuickAccessPill, so a click calls onSelect with that entry.
 */
package cl.renribex.feature.home.components

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import cl.renribex.data.model.QuickAccessEntry

/** Renders the pill for the entry at the given index of the list. */
class QuickAccessItemContent(
    private val items: List<QuickAccessEntry>,
    private val onSelect: (QuickAccessEntry) -> Unit,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        // The index must lie within items, as the list is read directly.
        val entry = items[index]
        // The click action is kept across recompositions while onSelect and entry stay the same.
        val onClick = remember(onSelect, entry) { QuickAccessSelectAction(onSelect, entry) }
        QuickAccessPill(entry = entry, onClick = onClick)
    }
}
