package cl.renribex.data.model

/**
 * Canal de TV en directo.
 *
 * @property currentProgram Título del programa actual.
 * @property progress Progreso del programa actual, o **null** cuando no se conoce.
 * @property target Contenido a reproducir, o `null` si el canal no tiene uno.
 */
data class Channel(
    val id: String,
    val name: String,
    val category: String,
    val logoUrl: String?,
    val logoPlaceholderSeed: Int,
    val currentProgram: String? = null,
    val currentProgramEndsAt: String? = null,
    val progress: Float? = null,
    val isFavorite: Boolean = false,
    val target: PlayTarget? = null,
)
