/*
 * Holds saved items in three per-type lists, empty by default.
 */
package cl.renribex.feature.favorites

import cl.renribex.data.local.SavedItem

/** Contenido guardado separado por tipo. */
data class FavoritesUiState(
    val channels: List<SavedItem> = emptyList(),
    val movies: List<SavedItem> = emptyList(),
    val series: List<SavedItem> = emptyList(),
) {
    /**
     * True only when every list is empty.
     */
    val isEmpty get() = channels.isEmpty() && movies.isEmpty() && series.isEmpty()
}
