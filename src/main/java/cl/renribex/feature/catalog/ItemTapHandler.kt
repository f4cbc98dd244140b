/*
 * Builds a remembered tap handler that, on every tap and for any item, first passes the whole
 * current state.items list to onLiveChannelsOpened, then reports the tapped item.
 */
package cl.renribex.feature.catalog

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember

@Composable
internal fun rememberItemTapHandler(
    state: CatalogUiState,
    onItemSelected: (CatalogListItem) -> Unit,
    onLiveChannelsOpened: (List<CatalogListItem>) -> Unit,
): (CatalogListItem) -> Unit {
    return remember(state.items, onItemSelected, onLiveChannelsOpened) {
        { item ->
            onLiveChannelsOpened(state.items)
            onItemSelected(item)
        }
    }
}
