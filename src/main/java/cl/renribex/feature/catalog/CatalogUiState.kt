/*
 * Immutable snapshot of the catalog screen, holding the loading and refresh flags, content kind,
 * categories, selection, filter, listed and focused items with their EPG, messages, favourites and
 * any pending PIN prompt.
 */
package cl.renribex.feature.catalog

import cl.renribex.data.catalog.CategoryEntry
import cl.renribex.data.epg.EpgProgram
import cl.renribex.data.model.PlayKind

/**
 * The default state is loading live content under the Featured selection with nothing listed.
 * Favourites are keyed by kind and id together, so the same id under two kinds counts separately.
 */
data class CatalogUiState(
    val isLoading: Boolean = true,
    val kind: PlayKind = PlayKind.LIVE,
    val categories: List<CategoryEntry> = emptyList(),
    val showMostViewed: Boolean = false,
    val selection: CatalogSelection = CatalogSelection.Featured,
    val filterText: String = "",
    val items: List<CatalogListItem> = emptyList(),
    val focusedItem: CatalogListItem? = null,
    val errorMessage: String? = null,
    val sessionExpired: Boolean = false,
    val notice: String? = null,
    val favoriteIds: Set<Pair<PlayKind, Long>> = emptySet(),
    val focusedEpg: List<EpgProgram> = emptyList(),
    /** Solicitud de PIN pendiente; null si no hay ninguna. */
    val pinPrompt: PinPrompt? = null,
    val isRefreshing: Boolean = false,
    val refreshVersion: Int = 0,
) {
    /** El elemento enfocado está entre los favoritos. */
    val focusedIsFavorite: Boolean
        get() = focusedItem != null &&
            (focusedItem.kind to focusedItem.id) in favoriteIds
}
