/*
 * Turns a span function that needs the item into the scope-and-index form of the lazy grid span
 * callback. The captured list must be the one the grid draws from, because an index past its end
 * throws.
 */
package cl.renribex.feature.catalog

import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyGridItemSpanScope

internal class CatalogGridSpanLookup(
    private val span: (LazyGridItemSpanScope, Int, CatalogListItem) -> GridItemSpan,
    private val items: List<CatalogListItem>,
) : (LazyGridItemSpanScope, Int) -> GridItemSpan {
    override fun invoke(
        scope: LazyGridItemSpanScope,
        index: Int,
    ): GridItemSpan = span(scope, index, items[index])
}
