package cl.renribex.feature.player

/** Eventos de pistas pendientes de aplicar. */
sealed class PendingTrackEvent {
    data class SelectAudio(val option: TrackOption) : PendingTrackEvent()
    data class SelectSubtitle(val option: TrackOption) : PendingTrackEvent()
    object DisableSubtitle : PendingTrackEvent()
}
