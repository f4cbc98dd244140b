package cl.renribex.feature.player

import cl.renribex.data.epg.EpgProgram

/** Estado de la UI del reproductor. */
data class PlayerUiState(
    val phase: PlayerPhase = PlayerPhase.CONNECTING,
    val attempt: Int = 0,
    val title: String = "",
    val isLive: Boolean = false,
    val controlsVisible: Boolean = false,
    val isPlaying: Boolean = true,
    val positionMs: Long = 0L,
    val durationMs: Long = 0L,
    val pendingSeekMs: Long? = null,
    val errorMessage: String? = null,
    val ended: Boolean = false,
    // Si el stream permite seek.
    val seekable: Boolean = true,
    val seekWarningVisible: Boolean = false,
    val audioTracks: List<TrackOption> = emptyList(),
    val textTracks: List<TrackOption> = emptyList(),
    val subtitlesAvailable: Boolean = false,
    val audioSelectionAvailable: Boolean = false,
    val tracksRowFocused: Boolean = false,
    val focusedTrackButton: TrackButton = TrackButton.SUBTITLES,
    // Selector de pistas abierto; null = ninguno.
    val selectorOpen: TrackButton? = null,
    val pendingTrackEvent: PendingTrackEvent? = null,
    val currentEpgProgram: EpgProgram? = null,
) {
    // Texto de conexión; en los reintentos sale de textRetrying.
    val connectingText: String
        get() = if (attempt <= 0) TEXT_CONNECTING else textRetrying(attempt)
}
