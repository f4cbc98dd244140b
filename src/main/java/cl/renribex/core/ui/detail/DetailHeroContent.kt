package cl.renribex.core.ui.detail

/** Contenido del hero grande (fondo + datos + acciones). */
data class DetailHeroContent(
    val title: String,
    /** Imagen ancha de fondo. */
    val backdrop: String?,
    val artPlaceholderSeed: Int,
    /** Línea con puntos: “2024 • 2h 47min”, temporadas, etc. */
    val metaItems: List<String>,
    /** Valoración 0..10 para estrellas. */
    val rating10: Double?,
    val plot: String?,
    val cast: String? = null,
    val director: String? = null,
    val playLabel: String = "REPRODUCIR",
    val secondaryPlayLabel: String? = null,
    /** Póster vertical. */
    val poster: String? = null,
)
