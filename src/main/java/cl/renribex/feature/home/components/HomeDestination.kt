/*
 * Lists the home destinations, each with a display label. Declaration order sets ordinal and
 * entries order. FAVORITOS, for example, shows "MIS FAVORITOS".
 */
package cl.renribex.feature.home.components

enum class HomeDestination(val label: String) {
    INICIO("INICIO"),
    EN_VIVO("EN VIVO"),
    PELICULAS("PELÍCULAS"),
    SERIES("SERIES"),
    DEPORTES("DEPORTES"),
    INFANTIL("INFANTIL"),
    FAVORITOS("MIS FAVORITOS"),
    AJUSTES("AJUSTES");
}
