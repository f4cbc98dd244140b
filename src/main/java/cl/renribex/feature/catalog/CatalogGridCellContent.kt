/*
 * Draws one catalog grid cell for an index. It binds the focus and click callbacks to that cell's
 * item. It passes the cell's position flags and both focus requesters on to CatalogGridCell. It
 * picks the card body from the screen's play kind.
 */
package cl.renribex.feature.catalog

import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.focus.FocusRequester
import cl.renribex.data.model.PlayKind

internal class CatalogGridCellContent(
    private val items: List<CatalogListItem>,
    private val columns: Int,
    private val gridFirstItemFocusRequester: FocusRequester,
    private val selectedRowFocusRequester: FocusRequester,
    private val onFocus: (CatalogListItem) -> Unit,
    private val onClick: (CatalogListItem) -> Unit,
    private val kind: PlayKind,
) {
    @Composable
    operator fun invoke(
        scope: LazyGridItemScope,
        index: Int,
    ) {
        val item = items[index]
        // isLeftEdge holds when the index is a multiple of columns, so with 4 columns the cells at
        // indexes 0, 4 and 8 qualify, and columns must be above zero. Each remember is keyed on
        // its callback and the item, so the same lambda is kept across recompositions until one of
        // them changes.
        CatalogGridCell(
            isLeftEdge = index % columns == 0,
            isFirstItem = index == 0,
            gridFirstItemFocusRequester = gridFirstItemFocusRequester,
            selectedRowFocusRequester = selectedRowFocusRequester,
            onFocus = remember(onFocus, item) { { onFocus(item) } },
            onClick = remember(onClick, item) { { onClick(item) } },
        ) {
            // The check uses the screen's kind rather than the item's, so every cell in one grid
            // gets the same card body.
            if (kind == PlayKind.LIVE) {
                ChannelGridCardContent(item)
            } else {
                PosterGridCardContent(item)
            }
        }
    }
}
