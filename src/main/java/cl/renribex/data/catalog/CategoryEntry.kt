package cl.renribex.data.catalog

/** Una entrada para la barra de categorías. */
data class CategoryEntry(
    val id: String,
    val name: String,
    val count: Int?,
    /** Categoría bloqueada. */
    val locked: Boolean = false,
)
