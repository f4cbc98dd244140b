/*
 * Sorts index items by added in descending order, so newer entries come first.
 */
package cl.renribex.feature.catalog

import cl.renribex.data.catalog.IndexItem

/** Lo más nuevo primero. */
class CatalogNewestAddedFirst : Comparator<IndexItem> {
    override fun compare(a: IndexItem, b: IndexItem): Int =
        compareValues(b.added, a.added)
}
