package cl.renribex.feature.catalog

import cl.renribex.data.local.SavedItem

/** Lo guardado más reciente primero. */
class CatalogNewestSavedFirst<T> : Comparator<T> {
    override fun compare(a: T, b: T): Int =
        compareValues((b as SavedItem).addedAt, (a as SavedItem).addedAt)
}
