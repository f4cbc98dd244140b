package cl.renribex.data.model

/**
 * Slide del carrusel principal de Home.
 *
 * @property target Contenido a abrir desde el slide, o `null` si no tiene uno.
 */
data class HeroSlide(
    val id: String,
    val kind: HeroKind,
    val eyebrow: String,
    val title: String,
    val chips: List<String>,
    val description: String,
    val imageUrl: String?,
    val artPlaceholderSeed: Int,
    val target: PlayTarget? = null,
)
