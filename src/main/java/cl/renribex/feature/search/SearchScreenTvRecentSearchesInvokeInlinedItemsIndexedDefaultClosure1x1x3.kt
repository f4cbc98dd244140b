package cl.renribex.feature.search

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.History
import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.sourceInformation
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester

class SearchScreenTvRecentSearchesInvokeInlinedItemsIndexedDefaultClosure1x1x3(
    private val items: List<String>,
    private val firstFocusRequester: FocusRequester,
    private val onSelect: (String) -> Unit
) : (LazyItemScope, Int, Composer, Int) -> Unit {
    override fun invoke(
        receiver: LazyItemScope,
        index: Int,
        composer: Composer,
        changed: Int
    ) {
        sourceInformation(composer, "C183@8439L26:LazyDsl.kt#428nma")
        var dirty = changed
        if (changed and 14 == 0) dirty =
            dirty or if (composer.changed(receiver)) 4 else 2
        if (changed and 112 == 0) dirty =
            dirty or if (composer.changed(index)) 32 else 16
        if (dirty and 731 != 146 || !composer.skipping) {
            if (isTraceInProgress()) traceEventStart(
                -1091073711,
                dirty,
                -1,
                "androidx.compose.foundation.lazy.itemsIndexed.<anonymous> (LazyDsl.kt:183)"
            )
            val query = items[index]
            val icon = Icons.Filled.History
            val modifier = if (index == 0) Modifier.focusRequester(firstFocusRequester) else Modifier
            composer.startReplaceableGroup(1904813297)
            val invalid =
                composer.changed(onSelect) or composer.changed(query)
            var rememberedValue = composer.rememberedValue()
            if (invalid || rememberedValue == Composer.Empty) {
                val value = RecentSelectAction(onSelect, query)
                composer.updateRememberedValue(value)
                rememberedValue = value
            }
            @Suppress("UNCHECKED_CAST")
            val onClick = rememberedValue as () -> Unit
            composer.endReplaceableGroup()
            TvRecentChip(query, icon, modifier, false, onClick, composer, 0, 8)
            if (isTraceInProgress()) traceEventEnd()
        } else composer.skipToGroupEnd()
    }
}
