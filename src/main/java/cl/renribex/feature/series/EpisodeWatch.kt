package cl.renribex.feature.series

import androidx.compose.runtime.Stable

/**
 * Estado de visto de un episodio a partir de su entrada de historial.
 */
@Stable
data class EpisodeWatch(val positionMs: Long, val durationMs: Long) {
    val progress: Float get() = if (durationMs > 0) (positionMs.toFloat() / durationMs).coerceIn(0f, 1f) else 0f
    val isWatched: Boolean get() = progress >= SeriesResume.WATCHED_RATIO
    val remainingMinutes: Int get() = ((durationMs - positionMs).coerceAtLeast(0L) / 60_000L).toInt()

    /** Posición desde la que retomar, o `null` si empieza de cero / ya se vio (arranca al 0). */
    val resumePositionMs: Long? get() = if (positionMs <= SeriesResume.MIN_RESUME_MS || isWatched) null else positionMs
}
