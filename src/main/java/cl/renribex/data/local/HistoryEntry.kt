package cl.renribex.data.local

import cl.renribex.data.model.PlayKind

/**
 * Entrada del historial local.
 */
data class HistoryEntry(
    val kind: PlayKind,
    val id: Long,
    val title: String,
    val imageUrl: String?,
    val ext: String? = null,
    val seriesId: Long? = null,
    val positionMs: Long = 0,
    val durationMs: Long = 0,
    val updatedAt: Long = 0,
    val playCount: Int = 0,
    val lastPlayedAt: Long = 0,
    val dismissedAt: Long = 0,
)
