package cl.renribex.core.navigation

import cl.renribex.Routes
import cl.renribex.data.catalog.CatalogRepository
import cl.renribex.data.model.PlayKind
import cl.renribex.feature.home.components.HomeDestination
import java.text.Normalizer
import java.util.Locale

// Palabras clave para encontrar la categoría adecuada dentro de cada tipo de contenido.
private val SPORTS_KEYWORDS = listOf("DEPORT")
private val KIDS_KEYWORDS = listOf("INFANTIL", "KIDS", "NINOS", "ANIMA")

object TopLevelDestination {

    /**
     * Resuelve a qué ruta conduce una pestaña.
     *
     *  - INICIO    -> "home"
     *  - EN_VIVO  -> catálogo de TV en vivo
     *  - PELICULAS-> catálogo de películas (VOD)
     *  - SERIES   -> catálogo de series
     *  - DEPORTES -> catálogo con la categoría deportiva de TV en vivo preseleccionada
     *  - INFANTIL -> catálogo de películas infantiles si existe, o de series infantiles
     *  - FAVORITOS-> "favorites"
     *  - AJUSTES  -> "settings"
     */
    suspend fun routeFor(
        destination: HomeDestination,
        catalogRepository: CatalogRepository,
    ): String = when (destination) {
        HomeDestination.INICIO -> "home"
        HomeDestination.EN_VIVO -> Routes.catalog(PlayKind.LIVE)
        HomeDestination.PELICULAS -> Routes.catalog(PlayKind.MOVIE)
        HomeDestination.SERIES -> Routes.catalog(PlayKind.SERIES)
        HomeDestination.DEPORTES -> {
            val (kind, cat) = sportsTarget(catalogRepository)
            Routes.catalog(kind, cat)
        }
        HomeDestination.INFANTIL -> {
            val (kind, cat) = kidsTarget(catalogRepository)
            Routes.catalog(kind, cat)
        }
        HomeDestination.FAVORITOS -> "favorites"
        HomeDestination.AJUSTES -> "settings"
    }

    /** Catálogo deportivo: TV en vivo con la categoría de deportes preseleccionada si existe. */
    suspend fun sportsTarget(repo: CatalogRepository): Pair<PlayKind, String?> {
        // When no live category matches, the id is null and the route carries no preselected
        // category.
        val liveCategoryId = findCategoryId(repo, PlayKind.LIVE, SPORTS_KEYWORDS)
        return PlayKind.LIVE to liveCategoryId
    }

    /**
     * Catálogo infantil: prioriza películas infantiles; si no hay, series con la categoría
     * infantil que se encuentre (o ninguna).
     */
    suspend fun kidsTarget(repo: CatalogRepository): Pair<PlayKind, String?> {
        // A movie category wins whenever one matches; series are only searched when no movie
        // category does.
        findCategoryId(repo, PlayKind.MOVIE, KIDS_KEYWORDS)?.let {
            return PlayKind.MOVIE to it
        }
        // Falls back to series even when no series category matches, returning a null category id.
        return PlayKind.SERIES to findCategoryId(repo, PlayKind.SERIES, KIDS_KEYWORDS)
    }

    /**
     * Busca la primera categoría cuyo nombre, normalizado a mayúsculas y sin tildes,
     * contenga alguna de las palabras clave. Devuelve su id o null.
     */
    private suspend fun findCategoryId(
        repo: CatalogRepository,
        kind: PlayKind,
        keywords: List<String>,
    ): String? {
        // Names are normalized once per category here, so each keyword pass reuses them instead of
        // re-normalizing.
        val categories = repo.categories(kind).map { it to normalize(it.name) }
        // Keyword order sets priority: a category matching an earlier keyword wins over one
        // matching a later keyword, even if that one comes first in the list.
        for (keyword in keywords) {
            val match = categories.firstOrNull { (_, name) -> name.contains(keyword) }
            val id = match?.first?.id
            if (id != null) return id
        }
        return null
    }

    /** Mayúsculas + sin diacríticos (tildes, diéresis) para comparar nombres con seguridad. */
    private fun normalize(name: String): String {
        // NFD splits "Niños" into base letters plus combining marks; dropping \p{Mn} leaves
        // "Ninos", which then matches "NINOS".
        val noMarks = Normalizer.normalize(name, Normalizer.Form.NFD)
            .replace("\\p{Mn}+".toRegex(), "")
        // Locale.ROOT keeps uppercasing independent of the device language, so "i" never becomes a
        // dotted capital.
        return noMarks.uppercase(Locale.ROOT)
    }
}
