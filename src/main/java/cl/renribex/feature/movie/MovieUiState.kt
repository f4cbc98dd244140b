/*
 * Holds everything the movie detail screen shows as one immutable snapshot: loading, error and
 * session flags, text metadata, artwork, cast, trailer, related titles, play target, favorite flag
 * and an optional resume position. Two derived labels read resumePositionMs, so the play buttons
 * always match whether resuming is offered.
 */
package cl.renribex.feature.movie

import cl.renribex.data.model.Movie
import cl.renribex.data.model.PlayTarget
import cl.renribex.data.tmdb.TmdbPerson

/**
 * Because these are body getters, the labels are recomputed on every read and are left out of
 * equals and copy. A null resumePositionMs gives "REPRODUCIR" and no secondary label. Any non-null
 * value, even 0, gives "CONTINUAR (...)" plus "DESDE EL INICIO".
 */
data class MovieUiState(
    val isLoading: Boolean = true,
    val title: String = "",
    val plot: String? = null,
    /** Imagen de fondo. */
    val backdrop: String? = null,
    /** Póster del título. */
    val poster: String? = null,
    /** Género/categoría (ej. "Drama", "Acción / Aventura"). */
    val genre: String? = null,
    val year: String? = null,
    /** Calificación sobre 10. */
    val rating10: Double? = null,
    /** Etiqueta del reparto. */
    val castLabel: String? = null,
    /** Nombres del reparto. */
    val castMembers: List<String> = emptyList(),
    /** Reparto del título con su foto. */
    val castPeople: List<TmdbPerson> = emptyList(),
    /** Recomendaciones afines al título. */
    val recommended: List<Movie> = emptyList(),
    /** Clave del tráiler. null = sin tráiler. */
    val trailerKey: String? = null,
    val director: String? = null,
    /** Fecha de estreno, ya legible. */
    val releaseDateLabel: String? = null,
    /** Duración legible (ej. "2h 18m"). null = desconocida. */
    val durationLabel: String? = null,
    val quality: String = "HD",
    val audio: String? = null,
    val subtitles: String? = null,
    /** Títulos similares. */
    val similar: List<Movie> = emptyList(),
    val playTarget: PlayTarget? = null,
    val artSeed: Int = 0,
    val errorMessage: String? = null,
    val sessionExpired: Boolean = false,
    /** El título es favorito del usuario. */
    val isFavorite: Boolean = false,
    /** Posición guardada (ms) si el usuario dejó la peli a mitad. Si != null se ofrece "Continuar". */
    val resumePositionMs: Long? = null,
) {
    /** Etiqueta del botón primario (con la posición si hay resume, ej. "CONTINUAR (12:34)"). */
    val playLabel: String
        get() = resumePositionMs?.let { "CONTINUAR (${formatMmSs(it)})" } ?: "REPRODUCIR"

    /** Secundario "DESDE EL INICIO" (solo en modo continuar). */
    val secondaryPlayLabel: String?
        get() = if (resumePositionMs != null) "DESDE EL INICIO" else null
}
