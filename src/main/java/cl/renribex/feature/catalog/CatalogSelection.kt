package cl.renribex.feature.catalog

/** Qué muestra el catálogo: una sección fija o una categoría del servidor. */
sealed interface CatalogSelection {
    data object Featured : CatalogSelection

    data object Recent : CatalogSelection

    data object MostViewed : CatalogSelection

    data object MyList : CatalogSelection

    data class Category(val id: String, val name: String) : CatalogSelection
}
