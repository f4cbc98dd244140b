package cl.renribex.feature.catalog

import cl.renribex.data.catalog.IndexItem

/** Lo más nuevo primero. */
class CatalogNewestAddedFirst<T> : Comparator<T> {
    override fun compare(a: T, b: T): Int =
        compareValues((b as IndexItem).added, (a as IndexItem).added)
}
