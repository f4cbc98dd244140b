package cl.renribex.feature.player

import android.content.Context
import android.os.SystemClock
import androidx.compose.runtime.MutableState
import androidx.media3.common.MediaItem
import androidx.media3.exoplayer.ExoPlayer
import cl.renribex.data.local.LiveEngineStore
import java.util.concurrent.atomic.AtomicReference
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

// This file holds one part of the player screen's top-level helpers: state accessors,
// VLC engine setup, and the routines that prepare playback or switch over to VLC.
// Members used here but declared in other parts of the file:
//   internal fun setVlcEngine(state: MutableState<VlcLiveEngine?>, engine: VlcLiveEngine)
//   private fun setSupervisor(state: MutableState<PlaybackSupervisor>, supervisor: PlaybackSupervisor)
//   private fun setJob(state: MutableState<Job?>, job: Job?)

private var MutableState<Boolean>.vlcActive: Boolean
    get() = value
    set(v) { value = v }

internal val MutableState<VlcLiveEngine?>.engine: VlcLiveEngine?
    get() = value

private var MutableState<Boolean>.vlcHasFrame: Boolean
    get() = value
    set(v) { value = v }

private var MutableState<Long>.lastAdvanceAtMs: Long
    get() = value
    set(v) { value = v }

private var MutableState<Long>.vlcLastAdvanceAtMs: Long
    get() = value
    set(v) { value = v }

internal val MutableState<PlaybackSupervisor>.supervisor: PlaybackSupervisor
    get() = value

private var MutableState<Long>.pendingSeekMs: Long
    get() = value
    set(v) { value = v }

private val MutableState<Job?>.job: Job?
    get() = value

private var MutableState<Boolean>.playbackStarted: Boolean
    get() = value
    set(v) { value = v }

private var MutableState<Long>.holdUntilMs: Long
    get() = value
    set(v) { value = v }

private var MutableState<Boolean>.retryPending: Boolean
    get() = value
    set(v) { value = v }

internal var MutableState<Boolean>.watchdogArmed: Boolean
    get() = value
    set(v) { value = v }

internal var MutableState<Boolean>.resyncPending: Boolean
    get() = value
    set(v) { value = v }

private fun applyBaselineTrackPreferences(model: PlayerViewModel, player: ExoPlayer) {
    val prefs = model.currentPlaybackPrefs()
    val audioLanguage = TrackSelectionResolver.resolveAudioLanguage(prefs)
    val subtitleChoice = TrackSelectionResolver.resolveSubtitleChoice(prefs, emptyList())
    player.trackSelectionParameters = TrackSelectionResolver.applyPreferences(
        player.trackSelectionParameters,
        audioLanguage,
        subtitleChoice,
    )
}

private fun vlcEngine(
    context: Context,
    engineState: MutableState<VlcLiveEngine?>,
    viewModel: PlayerViewModel,
    scope: CoroutineScope,
    hasFrameState: MutableState<Boolean>,
    lastAdvanceState: MutableState<Long>,
    supervisorState: MutableState<PlaybackSupervisor>,
    liveEngineStore: LiveEngineStore,
    id: Long,
    handleActionRef: AtomicReference<((SupervisorAction) -> Unit)?>,
): VlcLiveEngine {
    var e = engineState.engine
    if (e == null) {
        e = VlcLiveEngine(context, "RenriBex/1.0 (Android)").also { eng ->
            eng.listener = object : VlcLiveEngine.Listener {
                override fun onFirstFrame() {
                    val now = SystemClock.elapsedRealtime()
                    hasFrameState.vlcHasFrame = true
                    lastAdvanceState.vlcLastAdvanceAtMs = now
                    supervisorState.supervisor.onReady(now, 0L)
                    viewModel.onSeekableChanged(false)
                    viewModel.onPlaying()
                    scope.launch(block = PlayerScreenPlayerScreenVlcEngineOnFirstFrameClosure1x1x1(liveEngineStore, id))
                }

                override fun onPlaying() = Unit

                override fun onError() {
                    handleActionRef.get()?.invoke(supervisorState.supervisor.onError(SystemClock.elapsedRealtime()))
                }
            }
        }
        setVlcEngine(engineState, e)
    }
    return e
}

private fun playWithVlc(
    url: String,
    hasFrame: MutableState<Boolean>,
    lastAdvanceAtMs: MutableState<Long>,
    context: Context,
    engine: MutableState<VlcLiveEngine?>,
    model: PlayerViewModel,
    scope: CoroutineScope,
    vlcLastAdvance: MutableState<Long>,
    supervisor: MutableState<PlaybackSupervisor>,
    store: LiveEngineStore,
    id: Long,
    handleActionRef: AtomicReference<((SupervisorAction) -> Unit)?>,
) {
    hasFrame.vlcHasFrame = false
    lastAdvanceAtMs.lastAdvanceAtMs = -1L
    vlcEngine(context, engine, model, scope, hasFrame, vlcLastAdvance, supervisor, store, id, handleActionRef).play(url)
    supervisor.supervisor.start(SystemClock.elapsedRealtime())
}

/**
 * Prepares [url] on libvlc when VLC is active, otherwise on Media3, seeking to [seekMs]
 * when given and arming the watchdog when [armWatchdog] is set.
 */
private fun prepareAndPlay(
    model: PlayerViewModel,
    player: ExoPlayer,
    url: String,
    armWatchdog: Boolean,
    watchdog: LiveEngineWatchdog,
    vlcActive: MutableState<Boolean>,
    hasFrame: MutableState<Boolean>,
    lastAdvanceAtMs: MutableState<Long>,
    context: Context,
    engine: MutableState<VlcLiveEngine?>,
    scope: CoroutineScope,
    vlcLastAdvance: MutableState<Long>,
    supervisor: MutableState<PlaybackSupervisor>,
    store: LiveEngineStore,
    id: Long,
    handleActionRef: AtomicReference<((SupervisorAction) -> Unit)?>,
    resyncPending: MutableState<Boolean>,
    seekMs: Long?,
) {
    if (vlcActive.vlcActive) {
        // Direct VLC route: audio/subtitle selection is left to libvlc.
        model.onTracksChanged(emptyList(), emptyList())
        playWithVlc(url, hasFrame, lastAdvanceAtMs, context, engine, model, scope, vlcLastAdvance, supervisor, store, id, handleActionRef)
        model.onConnecting(supervisor.supervisor.attempt)
        return
    }
    player.stop()
    player.clearMediaItems()
    resyncPending.resyncPending = false
    applyBaselineTrackPreferences(model, player)
    player.setMediaItem(MediaItem.fromUri(url))
    player.prepare()
    player.playWhenReady = true
    if (seekMs != null && seekMs > 0L) player.seekTo(seekMs)
    supervisor.supervisor.start(SystemClock.elapsedRealtime())
    if (armWatchdog) watchdog.start(SystemClock.elapsedRealtime())
    model.onConnecting(supervisor.supervisor.attempt)
}

/**
 * Hands the channel over to libvlc once: stops the watchdog, cancels the pending job,
 * releases the Media3 player and restarts playback with a fresh supervisor.
 */
internal fun switchToVlc(
    armWatchdog: Boolean,
    watchdog: LiveEngineWatchdog,
    player: ExoPlayer,
    vlcUrl: String,
    vlcActive: MutableState<Boolean>,
    job: MutableState<Job?>,
    supervisor: MutableState<PlaybackSupervisor>,
    model: PlayerViewModel,
    playerUrl: String,
    hasFrame: MutableState<Boolean>,
    lastAdvanceAtMs: MutableState<Long>,
    context: Context,
    engine: MutableState<VlcLiveEngine?>,
    scope: CoroutineScope,
    vlcLastAdvance: MutableState<Long>,
    store: LiveEngineStore,
    id: Long,
    handleActionRef: AtomicReference<((SupervisorAction) -> Unit)?>,
    resyncPending: MutableState<Boolean>,
) {
    if (vlcActive.vlcActive || !armWatchdog) return
    vlcActive.vlcActive = true
    watchdog.stop()
    job.job?.cancel(); setJob(job, null)
    player.stop(); player.clearMediaItems()
    // Fresh supervisor for the VLC attempts.
    setSupervisor(supervisor, PlaybackSupervisor(true, vlcUrl))
    prepareAndPlay(
        model, player, playerUrl, armWatchdog, watchdog, vlcActive, hasFrame, lastAdvanceAtMs,
        context, engine, scope, vlcLastAdvance, supervisor, store, id, handleActionRef, resyncPending, null,
    )
}
