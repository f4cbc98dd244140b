/*
 * Remembers a no-argument callback that reports this item to onItemSelected, working just like
 * rememberItemSelectAction and rebuilt when either input changes.
 */
package cl.renribex.feature.catalog

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember

@Composable
private fun rememberItemSelectAlternateAction(
    onItemSelected: (CatalogListItem) -> Unit,
    item: CatalogListItem,
): () -> Unit =
    remember(onItemSelected, item) {
        { onItemSelected(item) }
    }
