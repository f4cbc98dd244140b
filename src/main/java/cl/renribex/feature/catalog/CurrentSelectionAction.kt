/*
 * Returns a remembered callback that sends the current selection back to onSelectSection, rebuilt
 * when the selection or callback changes.
 */
package cl.renribex.feature.catalog

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember

@Composable
private fun reloadCurrentSelection(state: CatalogUiState, onSelectSection: (CatalogSelection) -> Unit): () -> Unit =
    remember(state.selection, onSelectSection) {
        { onSelectSection(state.selection) }
    }
