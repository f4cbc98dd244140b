/*
 * Item content for one TV recent-search chip: it reads the query at index, attaches the shared
 * focus requester only at index 0, and renders a TvRecentChip with the history icon.
 */
package cl.renribex.feature.search

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.History
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester

class RecentRowItemContent(
    private val items: List<String>,
    private val firstFocusRequester: FocusRequester,
    private val onSelect: (String) -> Unit
) {
    @Composable
    operator fun invoke(
        receiver: LazyItemScope,
        index: Int,
    ) {
        val query = items[index]
        val modifier = if (index == 0) Modifier.focusRequester(firstFocusRequester) else Modifier
        // Remembered with onSelect and query as keys, so recomposing the same chip reuses its
        // click action.
        val onClick: () -> Unit = remember(onSelect, query) { RecentSelectAction(onSelect, query) }
        TvRecentChip(query, Icons.Filled.History, modifier, onClick = onClick)
    }
}
