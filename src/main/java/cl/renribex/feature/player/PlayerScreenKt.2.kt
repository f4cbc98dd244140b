package cl.renribex.feature.player

import android.content.Context
import android.os.SystemClock
import android.view.Window
import androidx.compose.runtime.MutableState
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsControllerCompat
import androidx.media3.common.MediaItem
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.ui.AspectRatioFrameLayout
import cl.renribex.data.local.LiveEngineStore
import cl.renribex.data.model.PlayKind
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

private fun handleAction(
    model: PlayerViewModel,
    scope: CoroutineScope,
    watchdog: LiveEngineWatchdog,
    player: ExoPlayer,
    retryJob: MutableState<Job?>,
    url: String,
    isLiveKind: Boolean,
    useVlc: MutableState<Boolean>,
    vlcEngine: MutableState<VlcLiveEngine?>,
    vlcHasFrame: MutableState<Boolean>,
    vlcLastTimeMs: MutableState<Long>,
    context: Context,
    vlcLastAdvanceAtMs: MutableState<Long>,
    supervisor: MutableState<PlaybackSupervisor>,
    liveEngineStore: LiveEngineStore,
    id: Long,
    handleActionRef: Ref.ObjectRef<(SupervisorAction) -> Unit>,
    initialSubtitleRuleApplied: MutableState<Boolean>,
    action: SupervisorAction,
) {
    when (action) {
        is SupervisorAction.Retry -> {
            // A retry already in flight wins; repeated Retry actions while it runs are dropped
            // rather than stacking restarts.
            if (retryJob.value?.isActive == true) return
            model.onConnecting(action.attempt)
            retryJob.value = scope.launch {
                if (!useVlc.value) {
                    player.stop()
                    player.clearMediaItems()
                    // The pause between stopping and re-preparing spaces out attempts; with a
                    // cancel during this delay, the media item stays cleared and no restart
                    // happens.
                    delay(1500)
                    // Reset so the initial subtitle rule runs again for the freshly loaded item.
                    initialSubtitleRuleApplied.value = false
                    applyBaselineTrackPreferences(model, player)
                    player.setMediaItem(MediaItem.fromUri(url))
                    player.prepare()
                    player.playWhenReady = true
                    // Only a positive resume point seeks; null or 0 starts from the default
                    // position.
                    action.resumeAtMs?.takeIf { it > 0L }?.let(player::seekTo)
                    // Both supervisor and watchdog restart from the same monotonic clock, so their
                    // timeouts count from the new prepare.
                    supervisor.value.start(SystemClock.elapsedRealtime())
                    if (isLiveKind) watchdog.start(SystemClock.elapsedRealtime())
                } else {
                    // The VLC path never touches the ExoPlayer; playWithVlc reuses handleActionRef
                    // so later supervisor actions come back here.
                    vlcEngine.value?.stop()
                    delay(1500)
                    playWithVlc(
                        url,
                        vlcHasFrame,
                        vlcLastTimeMs,
                        context,
                        vlcEngine,
                        model,
                        scope,
                        vlcLastAdvanceAtMs,
                        supervisor,
                        liveEngineStore,
                        id,
                        handleActionRef,
                    )
                }
                // Clearing the job only after the restart completes keeps line 45 rejecting new
                // retries during the 1500 ms pause.
                retryJob.value = null
            }
        }
        is SupervisorAction.GiveUp -> {
            // Cancel first so a pending retry cannot restart playback after giving up.
            retryJob.value?.cancel()
            retryJob.value = null
            vlcEngine.value?.stop()
            watchdog.stop()
            player.stop()
            player.clearMediaItems()
            model.onGiveUp(action.reason)
        }
        SupervisorAction.None -> Unit
    }
}

/** Replay: vuelve al inicio (seek 0) sin tocar useVlc. */
private fun replayFromStart(
    player: ExoPlayer,
    model: PlayerViewModel,
    supervisor: MutableState<PlaybackSupervisor>,
) {
    // The supervisor is told about position 0 before the seek, so the jump back is not read as a
    // stall or regression.
    supervisor.value.onPosition(0L)
    player.seekTo(0L)
    player.playWhenReady = true
    model.onReplay()
}

/**
 * Retry manual: cancela el reintento en curso, crea un supervisor nuevo y
 * vuelve a preparar la reproducción.
 */
private fun retryFromError(
    kind: PlayKind,
    supervisorKey: String,
    model: PlayerViewModel,
    retryJob: MutableState<Job?>,
    supervisor: MutableState<PlaybackSupervisor>,
    player: ExoPlayer,
    url: String,
    isLiveKind: Boolean,
    watchdog: LiveEngineWatchdog,
    useVlc: MutableState<Boolean>,
    vlcHasFrame: MutableState<Boolean>,
    vlcLastTimeMs: MutableState<Long>,
    context: Context,
    vlcEngine: MutableState<VlcLiveEngine?>,
    scope: CoroutineScope,
    vlcLastAdvanceAtMs: MutableState<Long>,
    liveEngineStore: LiveEngineStore,
    id: Long,
    handleActionRef: Ref.ObjectRef<(SupervisorAction) -> Unit>,
    initialSubtitleRuleApplied: MutableState<Boolean>,
) {
    retryJob.value?.cancel()
    retryJob.value = null
    // A fresh supervisor drops attempt counts from the failed session; retryJob is cancelled just
    // before so the old job cannot restart with stale state.
    supervisor.value = PlaybackSupervisor(kind == PlayKind.LIVE, supervisorKey)
    model.onRetryClicked()
    prepareAndPlay(
        model,
        player,
        url,
        isLiveKind,
        watchdog,
        useVlc,
        vlcHasFrame,
        vlcLastTimeMs,
        context,
        vlcEngine,
        scope,
        vlcLastAdvanceAtMs,
        supervisor,
        liveEngineStore,
        id,
        handleActionRef,
        initialSubtitleRuleApplied,
        null,
    )
}


/**
 * Cambia al canal indicado si es distinto del actual: cierra el selector y,
 * salvo que [skipHandoff] lo evite, marca el cambio de canal en el handoff.
 */
private fun switchTo(
    id: Long,
    skipHandoff: Boolean,
    onZap: (QueuedChannel) -> Unit,
    channelPickerVisible: MutableState<Boolean>,
    channel: QueuedChannel?,
) {
    // Null or the current channel is a no-op: the picker stays open and onZap is not called.
    if (channel != null && channel.id != id) {
        channelPickerVisible.value = false
        if (!skipHandoff) {
            // The flag is set before onZap so the handoff state is already marked when the switch
            // begins.
            PlayerHandoff.setSwitchingChannel(true)
        }
        onZap(channel)
    }
}

/** Reproduce el siguiente episodio, si hay uno, y limpia el estado. */
private fun playNextEpisode(
    onPlayEpisode: (NextEpisodeInfo) -> Unit,
    nextEpisode: MutableState<NextEpisodeInfo?>,
) {
    val next = nextEpisode.value ?: return
    // Cleared before playing so a second trigger cannot start the same episode twice.
    nextEpisode.value = null
    PlayerHandoff.setSwitchingChannel(true)
    onPlayEpisode(next)
}

/** Pantalla completa: oculta las barras del sistema, que reaparecen con un gesto. */
private fun goImmersive(window: Window) {
    // Content must draw behind the bars, otherwise hiding them leaves empty insets.
    WindowCompat.setDecorFitsSystemWindows(window, false)
    val controller = WindowInsetsControllerCompat(window, window.decorView)
    controller.hide(WindowInsetsCompat.Type.systemBars())
    controller.systemBarsBehavior = WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
}

/** Traduce el modo de aspecto al resize mode de AspectRatioFrameLayout. */
private fun AspectMode.toResizeMode(): Int = when (this) {
    AspectMode.FIT -> AspectRatioFrameLayout.RESIZE_MODE_FIT
    AspectMode.FILL -> AspectRatioFrameLayout.RESIZE_MODE_FILL
    AspectMode.ZOOM -> AspectRatioFrameLayout.RESIZE_MODE_ZOOM
}
