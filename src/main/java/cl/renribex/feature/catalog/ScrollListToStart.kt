/*
 * Jumps the list to its first item with no animation, suspending until done.
 */
package cl.renribex.feature.catalog

import androidx.compose.foundation.lazy.LazyListState

private suspend fun scrollListToStart(listState: LazyListState) {
    listState.scrollToItem(0)
}
