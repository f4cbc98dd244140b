/*
 * Turns a catalog index entry into a poster Movie. The raw name feeds the CAM check and the year
 * lookup, and a cleaned name without year or CAM marker becomes both the poster title and the play
 * target title.
 */
package cl.renribex.data.catalog

import cl.renribex.data.model.Movie
import cl.renribex.data.model.PlayKind
import cl.renribex.data.model.PlayTarget
import cl.renribex.data.xtream.CatalogRules

/**
 * IndexItem → Movie de CARTEL.
 */
fun IndexItem.toPosterMovie(idPrefix: String): Movie {
    // Detecta "CAM" en el nombre para marcarlo en el cartel
    val isCam = CatalogRules.isCam(name, null)
    // The year is stripped first, then the CAM marker is cleaned from what remains.
    val cleanName = CatalogRules.cleanCamTitle(
        CatalogRules.titleWithoutYear(name),
    )
    // For example, prefix "x", kind SERIES and id 1000 give "x-series-1000", placeholder seed 3
    // (1000 % 997), and a target with no ext.
    return Movie(
        id = "$idPrefix-${kind.name.lowercase()}-$id",
        title = cleanName,
        year = CatalogRules.yearFromName(name) ?: "",
        rating = CatalogRules.ratingLabel(rating) ?: "",
        genre = "",
        quality = if (isCam) "CAM" else "",
        posterUrl = icon,
        posterPlaceholderSeed = (id % 997).toInt(),
        target = PlayTarget(
            kind = kind,
            id = id,
            ext = if (kind == PlayKind.SERIES) null else ext,
            title = cleanName,
        ),
    )
}
