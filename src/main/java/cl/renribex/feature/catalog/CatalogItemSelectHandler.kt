/*
 * Handles a selected item. A live item first passes the current item list to onLiveChannelsOpened.
 * Every item then goes to onItemSelected.
 */
package cl.renribex.feature.catalog

import androidx.compose.runtime.State
import cl.renribex.data.model.PlayKind

internal class CatalogItemSelectHandler(
    private val onLiveChannelsOpened: (List<CatalogListItem>) -> Unit,
    private val viewModel: CatalogViewModel,
    private val state: State<CatalogUiState>,
) : (CatalogListItem) -> Unit {
    override fun invoke(item: CatalogListItem) {
        if (item.kind == PlayKind.LIVE) {
            // The state is read when the item is selected, so the callback gets the latest list.
            onLiveChannelsOpened(state.value.items)
        }
        viewModel.onItemSelected(item)
    }
}
