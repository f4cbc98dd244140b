/*
 * Content of the trailing chip in the TV recents row: an action-styled "Borrar historial" chip
 * with a close icon that runs onClearAll; the LazyItemScope receiver is not used.
 */
package cl.renribex.feature.search

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.runtime.Composable

internal class ClearHistoryChipContent(
    private val onClearAll: () -> Unit
) {
    @Composable
    operator fun invoke(
        receiver: LazyItemScope,
    ) {
        TvRecentChip(
            "Borrar historial",
            Icons.Filled.Close,
            isAction = true,
            onClick = onClearAll,
        )
    }
}
