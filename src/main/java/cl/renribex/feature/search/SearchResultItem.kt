/*
 * Carries one search result's display fields and derives a playback target from them on demand.
 */
package cl.renribex.feature.search

import cl.renribex.data.model.PlayKind
import cl.renribex.data.model.PlayTarget

/**
 * Tarjeta de resultado. [imageUrl] es el logo del canal o el poster de la
 * película/serie.
 */
data class SearchResultItem(
    val kind: PlayKind,
    val id: Long,
    val title: String,
    val imageUrl: String?,
    val ext: String?,
) {
    /**
     * Recomputed on each access from kind, id, ext and title. imageUrl is not passed to the
     * PlayTarget.
     */
    val target: PlayTarget get() = PlayTarget(kind, id, ext, title)
}
