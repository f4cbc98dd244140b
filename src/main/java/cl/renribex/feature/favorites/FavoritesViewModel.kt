/*
 * Turns the stored favorites into a screen state grouped by kind and sends selected targets to
 * injected navigation callbacks. uiState maps each emission of the store's items into three lists,
 * shared in viewModelScope. remove checks the current snapshot before toggling, and
 * onTargetSelected only dispatches by kind; all callbacks default to no-ops.
 */
package cl.renribex.feature.favorites

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import cl.renribex.data.local.FavoritesStore
import cl.renribex.data.local.SavedItem
import cl.renribex.data.model.PlayKind
import cl.renribex.data.model.PlayTarget
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

class FavoritesViewModel(
    private val favoritesStore: FavoritesStore,
    private val onNavigateToPlayer: (PlayTarget) -> Unit = {},
    private val onNavigateToMovieDetail: (PlayTarget) -> Unit = {},
    private val onNavigateToSeries: (PlayTarget) -> Unit = {},
) : ViewModel() {
    // Each list keeps only its kind, newest addedAt first, so items of other kinds appear nowhere;
    // collection stays alive five seconds after the last subscriber leaves, and an empty state
    // shows until the first emission.
    val uiState: StateFlow<FavoritesUiState> = favoritesStore.items
        .map { items ->
            FavoritesUiState(
                channels = items.filter { it.kind == PlayKind.LIVE }.sortedByDescending { it.addedAt },
                movies = items.filter { it.kind == PlayKind.MOVIE }.sortedByDescending { it.addedAt },
                series = items.filter { it.kind == PlayKind.SERIES }.sortedByDescending { it.addedAt },
            )
        }
        .stateIn(
            scope = viewModelScope,
            started = SharingStarted.WhileSubscribed(5_000),
            initialValue = FavoritesUiState(),
        )

    fun remove(item: SavedItem) {
        viewModelScope.launch {
            // toggle would re-add a missing item, so only toggle when it is still stored
            val existing = favoritesStore.items.value.any { it.kind == item.kind && it.id == item.id }
            // Matching uses kind and id together, so the same id stored under another kind does
            // not count as present.
            if (existing) favoritesStore.toggle(item)
        }
    }

    fun onTargetSelected(target: PlayTarget) {
        when (target.kind) {
            PlayKind.LIVE -> onNavigateToPlayer(target)
            PlayKind.MOVIE -> onNavigateToMovieDetail(target)
            // Episode targets open the series screen as well; any other kind is ignored.
            PlayKind.SERIES, PlayKind.EPISODE -> onNavigateToSeries(target)
            else -> Unit
        }
    }
}
