/*
 * One EPG program, with its time span in epoch milliseconds.
 */
package cl.renribex.data.epg

data class EpgProgram(
    val title: String,
    val description: String,
    val startMs: Long,
    val endMs: Long
) {
    /** Progreso 0..1 del programa respecto a nowMs. */
    fun progress(nowMs: Long): Float {
        if (endMs <= startMs) return 0f
        // Example: with start 0, end 1000 and now 250, the result is 0.25. Times outside the span
        // clamp to 0 or 1.
        return ((nowMs - startMs).toFloat() / (endMs - startMs).toFloat()).coerceIn(0f, 1f)
    }
}
