package cl.renribex.feature.search

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.sourceInformation
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester

class SearchScreenSearchResultsRowInvokeInlinedItemsIndexedDefaultClosure2x1x3(
    private val items: List<SearchResultItem>,
    private val firstItemFocusRequester: FocusRequester?,
    private val cardContent: (SearchResultItem, Modifier, () -> Unit, Composer, Int) -> Unit,
    private val onItemClick: (SearchResultItem) -> Unit
) : (LazyItemScope, Int, Composer, Int) -> Unit {
    override fun invoke(
        itemsIndexed: LazyItemScope,
        index: Int,
        composer: Composer,
        changed: Int
    ) {
        sourceInformation(composer, "C183@8439L26:LazyDsl.kt#428nma")
        // Change bits for the scope and index parameters
        var dirty = changed
        if (changed and 0x0e == 0) {
            dirty = dirty or if (composer.changed(itemsIndexed)) 0x04 else 0x02
        }
        if (changed and 0x70 == 0) {
            dirty = dirty or if (composer.changed(index)) 0x20 else 0x10
        }
        if (dirty and 0x2db == 0x92 && composer.skipping) {
            composer.skipToGroupEnd()
            return
        }
        if (isTraceInProgress()) {
            traceEventStart(
                -1091073711,
                dirty,
                -1,
                "androidx.compose.foundation.lazy.itemsIndexed.<anonymous> (LazyDsl.kt:183)"
            )
        }
        val item = items[index]
        val isFirst = index == 0
        val modifier = if (isFirst && firstItemFocusRequester != null) {
            Modifier.focusRequester(firstItemFocusRequester)
        } else {
            Modifier
        }
        val card = cardContent
        composer.startReplaceableGroup(569372733)
        val invalid = composer.changed(onItemClick) or composer.changed(item)
        var onClick = composer.rememberedValue()
        if (invalid || onClick == Composer.Empty) {
            onClick = { onItemClick(item) }
            composer.updateRememberedValue(onClick)
        }
        composer.endReplaceableGroup()
        @Suppress("UNCHECKED_CAST")
        card(item, modifier, onClick as () -> Unit, composer, 0)
        if (isTraceInProgress()) {
            traceEventEnd()
        }
    }
}
