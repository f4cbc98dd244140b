package cl.renribex.feature.player

/** Lo que el usuario elige para los subtítulos. */
sealed class SubtitleChoice {
    /** Activa subtítulos en [language]; null si no hay idioma indicado. */
    data class Enabled(val language: String?) : SubtitleChoice()

    /** Desactiva subtítulos. */
    object Disabled : SubtitleChoice()
}
