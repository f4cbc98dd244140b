package cl.renribex.data.model

/**
 * Estructura completa de la pantalla Home.
 *
 * @property continueWatching Películas y series para seguir viendo. Vacía por defecto.
 * @property channelsFromHistory Indica que [popularChannels] sale del historial de
 *   reproducción.
 */
data class HomeContent(
    val heroSlides: List<HeroSlide>,
    val sideFeatures: List<SideFeature>,
    val quickAccess: List<QuickAccessEntry>,
    val popularChannels: List<Channel>,
    val latestMovies: List<Movie>,
    val continueWatching: List<Movie> = emptyList(),
    val channelsFromHistory: Boolean = false,
)
