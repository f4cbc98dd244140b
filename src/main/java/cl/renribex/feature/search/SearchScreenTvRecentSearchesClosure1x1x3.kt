package cl.renribex.feature.search

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart

internal class SearchScreenTvRecentSearchesClosure1x1x3(
    private val onClearAll: () -> Unit
) : (LazyItemScope, Composer, Int) -> Unit {
    override fun invoke(
        receiver: LazyItemScope,
        composer: Composer,
        changed: Int
    ) {
        if (changed and 81 == 16 && composer.skipping) composer.skipToGroupEnd()
        else {
            if (isTraceInProgress()) traceEventStart(
                1238126196,
                changed,
                -1,
                "cl.renribex.feature.search.TvRecentSearches.<anonymous>.<anonymous>.<anonymous> (SearchScreen.kt:472)"
            )
            val icon = Icons.Filled.Close
            val isAction = true
            val onClick = onClearAll
            TvRecentChip(
                "Borrar historial",
                icon,
                null,
                isAction,
                onClick,
                composer,
                3078,
                4
            )
            if (isTraceInProgress()) traceEventEnd()
        }
    }
}
