/*
 * Toggles the item's favorite state through the view model. It then shows a short toast that
 * matches the result. It suspends until toggleFavorite returns.
 */
package cl.renribex.feature.catalog

import android.content.Context
import android.widget.Toast

internal suspend fun toggleCatalogFavorite(
    viewModel: CatalogViewModel,
    item: CatalogListItem,
    context: Context,
) {
    // A true result means the item is now a favorite, which picks the "added" message.
    val isFavorite = viewModel.toggleFavorite(item)
    Toast.makeText(
        context,
        if (isFavorite) "Agregado a Favoritos" else "Quitado de Favoritos",
        Toast.LENGTH_SHORT,
    ).show()
}
