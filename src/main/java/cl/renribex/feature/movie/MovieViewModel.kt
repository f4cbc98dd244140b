/*
 * Holds the movie screen's display limits and user-facing error texts, a millisecond-to-m:ss
 * formatter, and an adapter that turns an Xtream VOD entry into a Movie card with a play target.
 */
package cl.renribex.feature.movie

import cl.renribex.data.model.Movie
import cl.renribex.data.model.PlayKind
import cl.renribex.data.model.PlayTarget
import cl.renribex.data.xtream.CatalogRules
import cl.renribex.data.xtream.XtVod
import java.util.Locale

// Límites y textos de presentación del VM.
private const val RECOMMENDED_LIMIT = 12

private const val CAST_ROW_LIMIT = 8

private const val TEXT_NETWORK = "No se pudo conectar con el servidor. Revisa tu conexión e inténtalo de nuevo."

private const val TEXT_SERVER = "El servidor no responde. Inténtalo en unos minutos."

private const val TEXT_AUTH = "Tu sesión expiró, vuelve a iniciar sesión"

/** Formatea milisegundos a `m:ss`. */
internal fun formatMmSs(ms: Long): String {
    // Integer division drops leftover milliseconds: 125999 ms gives 125 s, which becomes 2 min 5 s
    // and prints as 2:05.
    val totalSec = ms / 1000
    val m = totalSec / 60
    val s = totalSec % 60
    // Locale.US fixes the digit format regardless of the device locale; minutes never roll into
    // hours, so 3725000 ms prints 62:05.
    return "%d:%02d".format(Locale.US, m, s)
}

/** Adapta un `XtVod` al tipo común [Movie]. */
internal fun XtVod.toSimilarMovie(): Movie {
    val cleanTitle = CatalogRules.titleWithoutYear(name)
    // A missing year or rating label becomes an empty string, genre and duration are always blank,
    // and seed is streamId mod 997, within 0..996 for non-negative ids.
    return Movie(
        id = "vod-$streamId",
        title = cleanTitle,
        year = CatalogRules.yearFromName(name) ?: "",
        rating = CatalogRules.ratingLabel(rating) ?: "",
        genre = "",
        duration = "",
        posterRes = icon,
        seed = (streamId % 997).toInt(),
        // El target lleva el título sin año.
        target = PlayTarget(kind = PlayKind.MOVIE, id = streamId, extension = extension, title = cleanTitle),
    )
}
