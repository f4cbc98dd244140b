/*
 * Sorts saved items by addedAt in descending order, so the latest saves come first.
 */
package cl.renribex.feature.catalog

import cl.renribex.data.local.SavedItem

/** Lo guardado más reciente primero. */
class CatalogNewestSavedFirst : Comparator<SavedItem> {
    override fun compare(a: SavedItem, b: SavedItem): Int =
        compareValues(b.addedAt, a.addedAt)
}
