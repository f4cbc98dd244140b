package cl.renribex.feature.player

/** Qué botón abrió el diálogo de pistas. */
enum class TrackButton { SUBTITLES, AUDIO }
