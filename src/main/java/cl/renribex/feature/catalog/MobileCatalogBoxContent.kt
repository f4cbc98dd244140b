/*
 * Picks what the catalog area shows from a CatalogUiState snapshot: a loading indicator, an error
 * with retry, an empty message, a live channel list or a poster grid. The constructor holds the
 * state and the callbacks. Content reads them on every composition and sends taps, long presses
 * and retries back out through the callbacks. Only the list and grid scroll positions are kept in
 * Compose, and both jump back to the top whenever the selection changes.
 */
package cl.renribex.feature.catalog

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.foundation.lazy.grid.rememberLazyGridState
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.unit.dp
import cl.renribex.core.ui.grid.MobilePosterGridItem
import cl.renribex.core.ui.grid.mobilePosterColumns
import cl.renribex.core.ui.state.ErrorState
import cl.renribex.data.epg.EpgProgram
import cl.renribex.data.model.PlayKind
import cl.renribex.feature.home.HomeLoadingState

internal class MobileCatalogBoxContent(
    private val state: CatalogUiState,
    private val loadEpg: suspend (Long) -> List<EpgProgram>,
    private val onChannelLongPress: (CatalogListItem) -> Unit,
    private val onSelectSection: (CatalogSelection) -> Unit,
    private val onLiveChannelsOpened: (List<CatalogListItem>) -> Unit,
    private val onItemSelected: (CatalogListItem) -> Unit,
) {
    @Composable
    fun BoxScope.Content() {
        // Branches are tried in order. The loader shows only while no items are loaded yet, so a
        // reload that already has items keeps the content visible. An error wins over the empty
        // message.
        when {
            state.isLoading && state.items.isEmpty() -> HomeLoadingState()
            state.errorMessage != null -> {
                // Retry sends the current selection again through onSelectSection, the same path
                // used when a section is chosen.
                ErrorState(
                    message = state.errorMessage,
                    onRetry = { onSelectSection(state.selection) },
                )
            }
            state.items.isEmpty() -> EmptySection()
            state.kind == PlayKind.LIVE -> {
                val listState = rememberLazyListState()
                // Keyed on selection, so switching sections scrolls back to the first row, while a
                // change to refreshVersion alone keeps the position.
                LaunchedEffect(state.selection) { listState.scrollToItem(0) }
                // A tap passes the whole current channel list to onLiveChannelsOpened before it
                // passes the tapped channel to onItemSelected.
                MobileChannelList(
                    channels = state.items,
                    favoriteIds = state.favoriteIds,
                    loadEpg = loadEpg,
                    onChannelClick = { channel ->
                        onLiveChannelsOpened(state.items)
                        onItemSelected(channel)
                    },
                    onChannelLongPress = onChannelLongPress,
                    listState = listState,
                    refreshVersion = state.refreshVersion,
                )
            }
            else -> {
                val gridState = rememberLazyGridState()
                LaunchedEffect(state.selection) { gridState.scrollToItem(0) }
                // The column count comes from the screen width in dp through mobilePosterColumns
                // and is read again when the configuration changes.
                val configuration = LocalConfiguration.current
                LazyVerticalGrid(
                    columns = GridCells.Fixed(mobilePosterColumns(configuration.screenWidthDp)),
                    modifier = Modifier.fillMaxSize(),
                    state = gridState,
                    contentPadding = PaddingValues(horizontal = 12.dp, vertical = 12.dp),
                    verticalArrangement = Arrangement.spacedBy(14.dp),
                    horizontalArrangement = Arrangement.spacedBy(10.dp),
                ) {
                    // Items are keyed by id, so ids must be unique in the list, because the lazy
                    // grid rejects duplicate keys.
                    items(state.items, key = { it.id }) { item ->
                        if (state.kind == PlayKind.LIVE) {
                            Box(
                                modifier = Modifier.clickable(onClick = { onItemSelected(item) }),
                            ) {
                                ChannelGridCardContent(item)
                            }
                        } else {
                            // cacheToken is the id modulo 997, so id 2000 gives 6, and a negative
                            // id gives a negative token as low as -996.
                            MobilePosterGridItem(
                                imageUrl = item.imageUrl,
                                title = item.title,
                                placeholderSeed = (item.id % 997).toInt(),
                                rating = item.rating,
                                isCam = item.isCam,
                                onLongClick = { onChannelLongPress(item) },
                                onClick = { onItemSelected(item) },
                            )
                        }
                    }
                }
            }
        }
    }
}
