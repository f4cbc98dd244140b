package cl.renribex.feature.player

/**
 * Watchdog de arranque live para el switch automático de motor.
 * Puro: decide con los eventos observados, sin Android/Media3.
 * Reglas:
 *  - switch solo si hay pista de video, pasaron ≥8 s desde el arranque y
 *    hay buffer de ≥3 s;
 *  - nunca switch si ya hubo primer frame y playback ready;
 *  - isDecoderError reconoce los errores de decoder de video (4001..4005).
 */
class LiveEngineWatchdog {
    private var startedAtMs: Long? = null
    private var firstFrame = false
    private var ready = false
    private var hasVideo: Boolean? = null

    fun start(nowMs: Long) {
        startedAtMs = nowMs
        firstFrame = false
        ready = false
        hasVideo = null
    }

    fun stop() { startedAtMs = null }

    fun onTracks(hasVideo: Boolean) { this.hasVideo = hasVideo }
    fun onFirstFrame() { firstFrame = true }
    fun onReady() { ready = true }

    fun shouldSwitch(nowMs: Long, bufferedMs: Long): Boolean {
        val start = startedAtMs ?: return false
        if (firstFrame && ready) return false
        if (hasVideo != true) return false
        return nowMs - start >= FIRST_FRAME_TIMEOUT_MS && bufferedMs >= MIN_BUFFERED_MS
    }

    companion object {
        const val FIRST_FRAME_TIMEOUT_MS = 8_000L
        const val MIN_BUFFERED_MS = 3_000L

        fun isDecoderError(errorCode: Int): Boolean = errorCode in 4001..4005
    }
}
