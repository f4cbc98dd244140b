package cl.renribex.feature.catalog

import cl.renribex.data.model.PlayKind
import cl.renribex.data.model.PlayTarget

/** Un elemento listo para mostrar en una lista de catálogo. */
data class CatalogListItem(
    val kind: PlayKind,
    val id: Long,
    val title: String,
    val imageUrl: String?,
    val ext: String?,
    val rating: Double?,
    val num: Int?,
    val plot: String?,
    val year: String? = null,
    val isCam: Boolean = false,
) {
    /**
     * Built anew on each read from kind, id, ext and title; rating, num, plot, year and isCam are
     * not carried into the target.
     */
    val target: PlayTarget get() = PlayTarget(kind = kind, id = id, ext = ext, title = title)
}
