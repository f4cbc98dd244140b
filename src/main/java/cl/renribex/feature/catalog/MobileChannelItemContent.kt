/*
 * Builds the row for one lazy-list index. It takes the channel at that index from the shared list,
 * flags it as a favorite when its (kind, id) pair is in favoriteIds, and calls MobileChannelRow
 * with the clock value and per-item click lambdas.
 */
package cl.renribex.feature.catalog

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableLongState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import cl.renribex.data.epg.EpgProgram
import cl.renribex.data.model.PlayKind

// Contenido de cada fila de canal en la lista perezosa.
class MobileChannelItemContent(
    private val items: List<CatalogListItem>,
    private val favoriteIds: Set<Pair<PlayKind, Long>>,
    private val loadEpg: suspend (Long) -> List<EpgProgram>,
    private val refreshVersion: Int,
    private val onClick: (CatalogListItem) -> Unit,
    private val onLongPress: (CatalogListItem) -> Unit,
    private val nowMsState: MutableLongState,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        val item = items[index]
        val isFav = (item.kind to item.id) in favoriteIds
        // Reading the shared clock here ties this item to its 30-second ticks.
        val nowMs by nowMsState
        // Remembered per callback and item, these lambdas keep the same instance across
        // recompositions, so the row doesn't get new click objects on each tick.
        val onClickAction = remember(onClick, item) { { onClick(item) } }
        val onLongPressAction = remember(onLongPress, item) { { onLongPress(item) } }
        MobileChannelRow(
            item = item,
            isFavorite = isFav,
            loadEpg = loadEpg,
            nowMs = nowMs,
            refreshVersion = refreshVersion,
            onClick = onClickAction,
            onLongPress = onLongPressAction,
        )
    }
}
