/*
 * Remembers a no-argument callback that reports this item to onItemSelected, rebuilt whenever the
 * callback or item changes.
 */
package cl.renribex.feature.catalog

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember

@Composable
private fun rememberItemSelectAction(
    onItemSelected: (CatalogListItem) -> Unit,
    item: CatalogListItem,
): () -> Unit =
    remember(onItemSelected, item) {
        { onItemSelected(item) }
    }
