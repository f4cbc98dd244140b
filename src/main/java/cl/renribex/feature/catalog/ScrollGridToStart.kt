/*
 * Jumps the grid to its first item with no animation, suspending until done.
 */
package cl.renribex.feature.catalog

import androidx.compose.foundation.lazy.grid.LazyGridState

internal suspend fun scrollGridToStart(gridState: LazyGridState) {
    gridState.scrollToItem(0)
}
