package cl.renribex.feature.player

/**
 * Supervisor of playback.
 *
 * Pure, side-effect-free state machine: the caller feeds discrete [start]/[onReady]/[onBuffering]/
 * [onError]/[onEnded] events and a periodic [tick]; [onError] and [tick] answer with an action
 * (retry with resume position, or give up with reason). It contains no Android/ExoPlayer types.
 *
 * Only non-live content keeps the "resume from where it cut off" position; live content never
 * seeks back.
 */
@Suppress("MagicNumber")
class PlaybackSupervisor(private val isLive: Boolean, private val extension: String?) {

    private enum class Phase { IDLE, STARTING, READY, FROZEN, GIVEN_UP }

    private var phase = Phase.IDLE
    private var startedAtMs = 0L
    private var readySinceMs = 0L
    private var frozenSinceMs = 0L
    private var attemptCount = 0
    private var lastPositionMs = 0L
    private var hasBeenReady = false

    /** Número de reintentos realizados (empieza en 0). */
    val attempt: Int get() = attemptCount

    fun start(nowMs: Long) {
        phase = Phase.STARTING
        startedAtMs = nowMs
    }

    fun onReady(nowMs: Long, positionMs: Long) {
        if (phase == Phase.GIVEN_UP) return
        lastPositionMs = positionMs
        hasBeenReady = true
        if (phase != Phase.READY) readySinceMs = nowMs
        phase = Phase.READY
    }

    fun onBuffering(nowMs: Long) {
        if (phase != Phase.READY) return
        phase = Phase.FROZEN
        frozenSinceMs = nowMs
    }

    fun onEnded() {
        if (phase == Phase.GIVEN_UP) return
        phase = Phase.IDLE
        lastPositionMs = 0L
        hasBeenReady = false
    }

    fun onPosition(positionMs: Long) {
        lastPositionMs = positionMs
    }

    fun onError(nowMs: Long): SupervisorAction {
        if (phase == Phase.GIVEN_UP) return SupervisorAction.GiveUp(GiveUpReason.FAILED)
        return if (isUnsupportedFormat()) giveUp(GiveUpReason.UNSUPPORTED_FORMAT) else retryOrGiveUp()
    }

    fun tick(nowMs: Long): SupervisorAction = when (phase) {
        Phase.STARTING -> {
            val timeout = if (isLive) LIVE_START_TIMEOUT_MS else VOD_START_TIMEOUT_MS
            if (nowMs - startedAtMs >= timeout) retryOrGiveUp() else SupervisorAction.None
        }
        Phase.READY -> {
            if (nowMs - readySinceMs >= READY_RESET_MS) attemptCount = 0
            SupervisorAction.None
        }
        Phase.FROZEN -> if (nowMs - frozenSinceMs >= FROZEN_TIMEOUT_MS) {
            retryOrGiveUp()
        } else {
            SupervisorAction.None
        }
        Phase.IDLE, Phase.GIVEN_UP -> SupervisorAction.None
    }

    private fun isUnsupportedFormat(): Boolean =
        extension?.equals("avi", ignoreCase = true) == true

    private fun retryOrGiveUp(): SupervisorAction {
        if (attemptCount >= MAX_ATTEMPTS) return giveUp(GiveUpReason.FAILED)
        attemptCount++
        phase = Phase.IDLE
        // Position retained only for non-live content that has already played. Live never
        // seeks back.
        val resume = if (isLive || !hasBeenReady) null else lastPositionMs
        return SupervisorAction.Retry(attempt = attemptCount, resumeAtMs = resume)
    }

    private fun giveUp(reason: GiveUpReason): SupervisorAction {
        phase = Phase.GIVEN_UP
        return SupervisorAction.GiveUp(reason)
    }

    private companion object {
        const val MAX_ATTEMPTS = 3
        const val LIVE_START_TIMEOUT_MS = 12_000L
        const val VOD_START_TIMEOUT_MS = 8_000L
        const val FROZEN_TIMEOUT_MS = 15_000L // 15s of buffering triggers a retry
        const val READY_RESET_MS = 30_000L // 30s of fluid playback resets the attempts count
    }
}
