package cl.renribex.feature.player

private const val HIDE_CONTROLS_DELAY_MS = 4_000L
private const val SAVE_POSITION_EVERY_TICKS = 10

// --- Avance/retroceso con D-pad ---
private const val SEEK_STEP_MS = 10_000L
private const val SEEK_WARNING_DELAY_MS = 2_000L
internal const val TEXT_SEEK_UNSUPPORTED = "Este contenido no permite adelantar"

// --- Textos de estado del player ---
internal const val TEXT_CONNECTING = "Conectando…"
internal const val TEXT_FAILED = "No se pudo reproducir este contenido"
internal const val TEXT_UNSUPPORTED_FORMAT = "Formato no compatible"
internal fun textRetrying(attempt: Int) = "Reintentando ($attempt/3)…"
