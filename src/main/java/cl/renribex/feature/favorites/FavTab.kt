/*
 * Defines the three favorites tabs; each ties a label and a PlayKind to the HomeDestination its
 * explore button opens, plus that button's text and an empty-state hint.
 */
package cl.renribex.feature.favorites

import cl.renribex.data.model.PlayKind
import cl.renribex.feature.home.components.HomeDestination

/** Pestañas de medio con su destino para el botón "explorar". */
internal enum class FavTab(
    val label: String,
    val kind: PlayKind,
    val destination: HomeDestination,
    val explore: String,
    val empty: String,
) {
    /**
     * Channels use a long-press hint, while movies and series point to the "Mi Lista" button.
     */
    CANALES("Canales", PlayKind.LIVE, HomeDestination.EN_VIVO, "Ver canales",
        "Mantén pulsado un canal en En vivo para guardarlo aquí."),
    PELICULAS("Películas", PlayKind.MOVIE, HomeDestination.PELICULAS, "Explorar películas",
        "Toca \"Mi Lista\" en cualquier película para guardarla aquí."),
    SERIES("Series", PlayKind.SERIES, HomeDestination.SERIES, "Explorar series",
        "Toca \"Mi Lista\" en cualquier serie para guardarla aquí."),
}
