/*
 * Item content for one result card in a LazyRow: it looks up the item by index, gives the focus
 * requester only to index 0 when a requester exists, and passes the item, the modifier and a click
 * callback to cardContent.
 */
package cl.renribex.feature.search

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester

class ResultsRowItemContent(
    private val items: List<SearchResultItem>,
    private val firstItemFocusRequester: FocusRequester?,
    private val cardContent: @Composable (SearchResultItem, Modifier, () -> Unit) -> Unit,
    private val onItemClick: (SearchResultItem) -> Unit
) {
    @Composable
    operator fun invoke(
        scope: LazyItemScope,
        index: Int,
    ) {
        val item = items[index]
        val isFirst = index == 0
        val modifier = if (isFirst && firstItemFocusRequester != null) {
            Modifier.focusRequester(firstItemFocusRequester)
        } else {
            Modifier
        }
        // Remembered with onItemClick and item as keys, so the callback is recreated only when one
        // of them changes.
        val onClick = remember(onItemClick, item) { { onItemClick(item) } }
        cardContent(item, modifier, onClick)
    }
}
