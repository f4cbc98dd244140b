package cl.renribex.data.local

/** Persisted playback preferences. */
data class PlaybackPrefs(
    val audioLanguage: String? = null,
    val subtitlesEnabled: Boolean? = null,
    val subtitleLanguage: String? = null,
)
