/*
 * Renders one entry of a lazy row by index. It looks up the item, wraps onItemClick with that item
 * through ContentRowItemClick, and hands both to itemContent. Before rendering, it adds a flag
 * recording whether the index changed. When the flag test passes and the composer is skipping, it
 * jumps past the group and keeps the earlier output instead of rendering again.
 */
package cl.renribex.feature.home.components

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart

private class ContentRowItemContent<T>(
    private val items: List<T>,
    private val itemContent: (T, () -> Unit, Composer, Int) -> Unit,
    private val onItemClick: (T) -> Unit
) : (LazyItemScope, Int, Composer, Int) -> Unit {

    override fun invoke(
        itemScope: LazyItemScope,
        index: Int,
        composer: Composer,
        changed: Int
    ) {
        // Copied to a local so the index flag can be merged in before the skip test reads it.
        var changed = changed
        // Mark whether the index changed so an unchanged item can be skipped.
        if ((changed and 0x70) == 0) {
            changed = changed or if (composer.changed(index)) 0x20 else 0x10
        }
        if ((changed and 0x2D1) == 0x90 && composer.skipping) {
            composer.skipToGroupEnd()
        } else {
            // Start and end use the same check, so an end event is emitted only when tracing is
            // active, matching a start.
            if (isTraceInProgress()) {
                traceEventStart(
                    1304928563,
                    changed,
                    -1,
                    "cl.renribex.feature.home.components.ContentRow.<anonymous>.<anonymous> (ContentRow.kt:80)"
                )
            }
            // The index must lie within items or the lookup throws.
            val item = items[index]
            itemContent(item, ContentRowItemClick(onItemClick, item), composer, 0)
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        }
    }
}
