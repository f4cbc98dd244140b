package cl.renribex.feature.player

/**
 * Accumulates consecutive double-taps on the same side into one cumulative seek.
 *
 * Each double-tap adds 10s (landing exactly on a ±N multiple of 10). A new streak
 * starts when the side flips, or when the gap exceeds [windowMs] since the previous tap.
 */
data class DoubleTapAccumulator(
    val side: SeekSide? = null,
    val totalSeconds: Int = 0,
    val lastTapAtMs: Long = 0L,
) {
    fun next(side: SeekSide, nowMs: Long, windowMs: Long = DOUBLE_TAP_WINDOW_MS): DoubleTapAccumulator {
        val continuing = this.side == side && (nowMs - lastTapAtMs) <= windowMs
        val total = if (continuing) totalSeconds + DOUBLE_TAP_STEP_SECONDS else DOUBLE_TAP_STEP_SECONDS
        return DoubleTapAccumulator(side = side, totalSeconds = total, lastTapAtMs = nowMs)
    }
}
