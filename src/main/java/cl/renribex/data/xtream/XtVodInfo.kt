package cl.renribex.data.xtream

/** Metadata completa de una película. */
data class XtVodInfo(
    val backdrop: String?,
    // Poster vertical
    val poster: String? = null,
    // Id de TMDB, cuando el servidor lo trae
    val tmdbId: Long? = null,
    val plot: String?,
    val genre: String?,
    val releaseDate: String?,
    val rating: Double?,
    val cast: String? = null,
    val director: String? = null,
    val duration: String? = null,
    val durationSecs: Long? = null,
    val categoryId: String? = null,
    // Idiomas de audio y subtítulos (opcional)
    val audio: String? = null,
    val subtitles: String? = null,
    val extension: String? = null, // contenedor del archivo en el servidor (mp4, mkv…)
)
