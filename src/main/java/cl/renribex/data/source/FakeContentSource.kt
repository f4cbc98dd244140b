/*
 * Supplies a fixed demo home screen without touching the network, cache or history. Hard-coded
 * hero slides, channels and movies are combined with the side features and quick-access entries
 * from HomeStaticContent into one HomeContent. home ignores its argument and emits that content
 * once as a Ready value, so every collector sees the same data.
 */
package cl.renribex.data.source

import cl.renribex.data.model.Channel
import cl.renribex.data.model.HeroKind
import cl.renribex.data.model.HeroSlide
import cl.renribex.data.model.HomeContent
import cl.renribex.data.model.Movie
import cl.renribex.data.model.QuickAccessEntry
import cl.renribex.data.model.QuickAccessKind
import cl.renribex.data.model.SideFeature

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flowOf

/** Contenido demo fijo para el home. */
class FakeContentSource(
) : ContentSource {

    // Banner hero — 4 slides
    private val heroSlides: List<HeroSlide> = listOf(
        HeroSlide(
            "h1",
            HeroKind.MOVIE,
            "PELÍCULA DESTACADA",
            "El Último Umbral",
            listOf("2026", "Acción", "HD", "5.1"),
            "Cuando la frontera entre dos mundos se rompe, un equipo de rescate tiene una sola noche para cerrar el paso antes de que se pierdan para siempre.",
            null,
            11,
        ),
        HeroSlide(
            "h2",
            HeroKind.SERIES,
            "SERIE DESTACADA",
            "Marea Alta",
            listOf("2025", "Drama", "4K", "5.1"),
            "Una ciudad costera redefine sus lealtades cuando aparece un cargamento que nadie debería haber encontrado en el fondo del mar.",
            null,
            23,
        ),
        HeroSlide(
            "h3",
            HeroKind.MOVIE,
            "PELÍCULA DESTACADA",
            "Ruta 66",
            listOf("2024", "Thriller", "FHD", "7.1"),
            "Un viaje de ochocientos kilómetros, dos testigos y un secreto que no debió salir de ese archivo.",
            null,
            37,
        ),
        HeroSlide(
            "h4",
            HeroKind.MOVIE,
            "PELÍCULA DESTACADA",
            "La Última Partida",
            listOf("2026", "Suspenso", "4K", "5.1"),
            "El campeonato se decide en los últimos segundos, pero el rival más peligroso no juega en la cancha.",
            null,
            51,
        ),
    )

    /**
     * Reuses the list from HomeStaticContent instead of copying it, so edits there also change
     * what the demo shows.
     */
    private val sideFeatures: List<SideFeature> = HomeStaticContent.sideFeatures

    /**
     * Demo labels keyed by quick-access kind. A kind missing from this map gets a null
     * metricLabel, because map lookup returns null for an absent key.
     */
    private val fakeMetricLabels = mapOf(
        QuickAccessKind.LIVE_TV to "+3,000 Canales",
        QuickAccessKind.MOVIES to "+14,000 Películas",
        QuickAccessKind.SERIES to "+4,000 Series",
        QuickAccessKind.SPORTS to "Todos los eventos",
        QuickAccessKind.KIDS to "Contenido seguro",
    )

    /**
     * Maps the static entries one to one, keeping their order, id, title, accent and kind and
     * adding only the label. For example, an entry of kind MOVIES gets "+14,000 Películas". The
     * mapping runs once, when the object is constructed.
     */
    private val quickAccess: List<QuickAccessEntry> = HomeStaticContent.quickAccessStatics.map { qas ->
        QuickAccessEntry(
            id = qas.id,
            title = qas.title,
            metricLabel = fakeMetricLabels[qas.kind],
            accent = qas.accent,
            kind = qas.kind,
        )
    }

    /**
     * Ten demo channels built with positional arguments, so each value must stay in the slot order
     * of the Channel constructor. Ids run from c1 to c10 and the fifth argument counts from 1 to
     * 10.
     */
    private val popularChannels: List<Channel> = listOf(
        Channel("c1", "ESPN", "Deportes", null, 1, "SportsCenter", "11:00", 0.62f),
        Channel("c2", "CNN", "Noticias", null, 2, "Noticias 24/7", "11:30", 0.35f),
        Channel("c3", "Disney", "Entretenimiento", null, 3, "Zootopia", "12:15", 0.48f),
        Channel("c4", "National Geographic", "Documental", null, 4, "Planeta Tierra", "13:00", 0.71f),
        Channel("c5", "Fox Sports", "Deportes", null, 5, "Fútbol Central", "12:00", 0.44f),
        Channel("c6", "TNT", "Series", null, 6, "The Last of Us", "11:45", 0.55f),
        Channel("c7", "Univision", "Entretenimiento", null, 7, "Noticiero Univision", "12:30", 0.29f),
        Channel("c8", "AMC", "Películas", null, 8, "Dune: Parte Dos", "13:30", 0.66f),
        Channel("c9", "Telemundo", "Noticias", null, 9, "Noticias Telemundo", "12:00", 0.38f),
        Channel("c10", "Cartoon Network", "Infantil", null, 10, "Steven Universe", "11:20", 0.51f),
    )

    /**
     * Eight demo movies, again positional. The first four titles repeat the four hero slides, so
     * the demo shows those titles twice. Every movie passes 0f in the same argument position.
     */
    private val latestMovies: List<Movie> = listOf(
        Movie("m1", "El Último Umbral", "2026", "PG-13", "Acción", "4K", null, 0f, 101),
        Movie("m2", "Marea Alta", "2025", "TV-14", "Drama", "HD", null, 0f, 103),
        Movie("m3", "Ruta 66", "2024", "R", "Thriller", "FHD", null, 0f, 107),
        Movie("m4", "La Última Partida", "2026", "PG-13", "Suspenso", "4K", null, 0f, 109),
        Movie("m5", "Ciudad Sin Sueño", "2025", "TV-MA", "Crimen", "HD", null, 0f, 113),
        Movie("m6", "El Jardín Secreto", "2023", "PG", "Familia", "HD", null, 0f, 127),
        Movie("m7", "Kilómetro Cero", "2024", "TV-14", "Aventura", "FHD", null, 0f, 131),
        Movie("m8", "Noche de Tormenta", "2025", "R", "Thriller", "4K", null, 0f, 137),
    )

    /**
     * The getter builds a new HomeContent on every read. The lists it wraps are the same instances
     * made at construction, so only the wrapper object is new each time.
     */
    private val content: HomeContent
        get() = HomeContent(
            heroSlides = heroSlides,
            sideFeatures = sideFeatures,
            quickAccess = quickAccess,
            popularChannels = popularChannels,
            latestMovies = latestMovies,
        )

    /**
     * force has no effect because nothing is fetched or cached. flowOf emits a single Ready, whose
     * second argument is always false, and then completes.
     */
    override fun home(force: Boolean): Flow<HomeLoad> = flowOf(HomeLoad.Ready(content, false))
}
