package cl.renribex.data.xtream

/** Una categoría Xtream (`category_id`, `category_name`). */
data class XtCategory(
    val id: String,
    val name: String,
)
