package cl.renribex.data.catalog

import cl.renribex.data.xtream.XtCategory

/** Caché en memoria de las categorías + cuáles son adultas. */
internal data class CategoriesMemo(
    val categories: List<XtCategory>,
    val adultIds: Set<String>,
    val loadedAtMs: Long,
)
