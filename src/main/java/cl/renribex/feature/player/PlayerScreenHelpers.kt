/*
 * Runs player-screen playback on Media3 ExoPlayer by default, or on a lazily created VlcLiveEngine
 * once the vlcActive flag is true, with all mutable screen state held in Compose MutableState
 * holders. prepareAndPlay is the shared start path. switchToVlc and retryFromError install a new
 * PlaybackSupervisor and then call it. handleAction turns supervisor decisions into a delayed
 * restart on whichever engine is active, or a full stop. Every start calls supervisor.start with
 * elapsedRealtime. VLC listener callbacks feed onReady and onError back to the supervisor, and
 * error results return through handleActionRef, closing that loop.
 */
package cl.renribex.feature.player

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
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
import java.util.concurrent.atomic.AtomicReference
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

// The player screen's top-level helpers: state accessors, VLC engine setup, the routines that
// prepare playback or switch over to VLC, and the actions PlayerScreen calls through its local
// functions (supervisor actions, retry, replay, channel switch, next episode, immersive mode).

internal fun setVlcEngine(state: MutableState<VlcLiveEngine?>, engine: VlcLiveEngine) { state.value = engine }

/**
 * Replaces the whole supervisor object rather than mutating it, so every later
 * supervisor.supervisor read gets the freshly constructed instance.
 */
private fun setSupervisor(state: MutableState<PlaybackSupervisor>, supervisor: PlaybackSupervisor) { state.value = supervisor }

private fun setJob(state: MutableState<Job?>, job: Job?) { state.value = job }

/**
 * These extension properties only rename a holder's value by its role. Reads and writes still go
 * through MutableState, so Compose recomposes anything that reads them.
 */
private var MutableState<Boolean>.vlcActive: Boolean
    get() = value
    set(v) { value = v }

internal val MutableState<VlcLiveEngine?>.engine: VlcLiveEngine?
    get() = value

private var MutableState<Boolean>.vlcHasFrame: Boolean
    get() = value
    set(v) { value = v }

private var MutableState<Long>.vlcLastTimeMs: Long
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

internal var MutableState<Boolean>.initialSubtitleRuleApplied: Boolean
    get() = value
    set(v) { value = v }

/**
 * Resolves stored audio and subtitle preferences before any media is loaded. The subtitle choice
 * is resolved against an empty track list because no tracks exist yet, so the result only serves
 * as a starting selection. Both callers reset initialSubtitleRuleApplied to false immediately
 * before calling this.
 */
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
    liveEngineStore: LiveEngineStore?,
    id: Long,
    handleActionRef: AtomicReference<((SupervisorAction) -> Unit)?>,
): VlcLiveEngine {
    // Creates the engine on first use and reuses it afterwards, so the listener is installed only
    // once. That listener keeps the state holders, scope and id from the call that created it; a
    // later call with a different id still gets the old engine and its captured id.
    var e = engineState.engine
    if (e == null) {
        e = VlcLiveEngine(context, USER_AGENT).also { eng ->
            eng.listener = object : VlcLiveEngine.Listener {
                override fun onFirstFrame() {
                    // One timestamp is taken and used for both the advance marker and the
                    // supervisor, so the two agree exactly.
                    val now = SystemClock.elapsedRealtime()
                    hasFrameState.vlcHasFrame = true
                    lastAdvanceState.vlcLastAdvanceAtMs = now
                    // The position is reported as 0L, and the next line marks the stream as not
                    // seekable.
                    supervisorState.supervisor.onReady(now, 0L)
                    viewModel.onSeekableChanged(false)
                    viewModel.onPlaying()
                    // The task runs on the screen's scope, so it is cancelled together with that
                    // scope.
                    scope.launch(block = RememberVlcChannelTask(liveEngineStore, id))
                }

                override fun onPlaying() = Unit

                override fun onError() {
                    // The supervisor decides the action for an error at this moment, and the
                    // action is routed through the shared reference. If the reference is still
                    // null, the error is dropped.
                    handleActionRef.get()?.invoke(supervisorState.supervisor.onError(SystemClock.elapsedRealtime()))
                }
            }
        }
        // Storing the engine here is what lets the engine.engine check above skip creation on
        // every later call.
        setVlcEngine(engineState, e)
    }
    return e
}

private fun playWithVlc(
    url: String,
    hasFrame: MutableState<Boolean>,
    lastTimeMs: MutableState<Long>,
    context: Context,
    engine: MutableState<VlcLiveEngine?>,
    model: PlayerViewModel,
    scope: CoroutineScope,
    vlcLastAdvance: MutableState<Long>,
    supervisor: MutableState<PlaybackSupervisor>,
    store: LiveEngineStore?,
    id: Long,
    handleActionRef: AtomicReference<((SupervisorAction) -> Unit)?>,
) {
    // Frame and time markers are reset before play so a previous stream's frame cannot count for
    // this one. A value of -1 means no playback time has been seen yet.
    hasFrame.vlcHasFrame = false
    lastTimeMs.vlcLastTimeMs = -1L
    vlcEngine(context, engine, model, scope, hasFrame, vlcLastAdvance, supervisor, store, id, handleActionRef).play(url)
    // The supervisor's timing for this attempt starts only after play(url) has been issued.
    supervisor.supervisor.start(SystemClock.elapsedRealtime())
}

/**
 * Prepares [url] on libvlc when VLC is active, otherwise on Media3, seeking to [seekMs]
 * when given and arming the watchdog when [armWatchdog] is set.
 */
internal fun prepareAndPlay(
    model: PlayerViewModel,
    player: ExoPlayer,
    url: String,
    armWatchdog: Boolean,
    watchdog: LiveEngineWatchdog,
    vlcActive: MutableState<Boolean>,
    hasFrame: MutableState<Boolean>,
    lastTimeMs: MutableState<Long>,
    context: Context,
    engine: MutableState<VlcLiveEngine?>,
    scope: CoroutineScope,
    vlcLastAdvance: MutableState<Long>,
    supervisor: MutableState<PlaybackSupervisor>,
    store: LiveEngineStore?,
    id: Long,
    handleActionRef: AtomicReference<((SupervisorAction) -> Unit)?>,
    initialSubtitleRuleApplied: MutableState<Boolean>,
    seekMs: Long?,
) {
    // The VLC branch ignores seekMs and armWatchdog. It never seeks and never starts the watchdog.
    if (vlcActive.vlcActive) {
        // Direct VLC route: audio/subtitle selection is left to libvlc.
        model.onTracksChanged(emptyList(), emptyList())
        playWithVlc(url, hasFrame, lastTimeMs, context, engine, model, scope, vlcLastAdvance, supervisor, store, id, handleActionRef)
        model.onConnecting(supervisor.supervisor.attempt)
        return
    }
    // The previous item is stopped and cleared first, so the new URL replaces it rather than being
    // queued behind it.
    player.stop()
    player.clearMediaItems()
    initialSubtitleRuleApplied.initialSubtitleRuleApplied = false
    applyBaselineTrackPreferences(model, player)
    player.setMediaItem(MediaItem.fromUri(url))
    player.prepare()
    player.playWhenReady = true
    // A seek happens only for a positive position. For example, 90000 seeks to 1:30, while null or
    // 0 plays from the start.
    if (seekMs != null && seekMs > 0L) player.seekTo(seekMs)
    supervisor.supervisor.start(SystemClock.elapsedRealtime())
    // The watchdog and the supervisor start from separate elapsedRealtime reads taken a moment
    // apart.
    if (armWatchdog) watchdog.start(SystemClock.elapsedRealtime())
    // The attempt is read after start(), so the UI shows the supervisor's attempt count as it
    // stands once start has run.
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
    extension: String?,
    vlcActive: MutableState<Boolean>,
    job: MutableState<Job?>,
    supervisor: MutableState<PlaybackSupervisor>,
    model: PlayerViewModel,
    playerUrl: String,
    hasFrame: MutableState<Boolean>,
    lastTimeMs: MutableState<Long>,
    context: Context,
    engine: MutableState<VlcLiveEngine?>,
    scope: CoroutineScope,
    vlcLastAdvance: MutableState<Long>,
    store: LiveEngineStore?,
    id: Long,
    handleActionRef: AtomicReference<((SupervisorAction) -> Unit)?>,
    initialSubtitleRuleApplied: MutableState<Boolean>,
) {
    // This is a no-op when VLC is already active or the watchdog is not armed. For example, a
    // second call after a successful switch returns here, so the handover happens at most once
    // while the flag stays true.
    if (vlcActive.vlcActive || !armWatchdog) return
    // The flag is set before prepareAndPlay runs, which makes that call take the VLC branch.
    vlcActive.vlcActive = true
    watchdog.stop()
    // A pending retry job is cancelled so it cannot restart ExoPlayer after the handover.
    job.job?.cancel(); setJob(job, null)
    player.stop(); player.clearMediaItems()
    // Fresh supervisor for the VLC attempts.
    setSupervisor(supervisor, PlaybackSupervisor(true, extension))
    // A null seek is passed, and the VLC path ignores seeks anyway.
    prepareAndPlay(
        model, player, playerUrl, armWatchdog, watchdog, vlcActive, hasFrame, lastTimeMs,
        context, engine, scope, vlcLastAdvance, supervisor, store, id, handleActionRef, initialSubtitleRuleApplied, null,
    )
}

/**
 * The screen dispatches every supervisor decision here. Only one retry coroutine can be in flight
 * at a time, tracked in retryJob.
 */
internal fun handleAction(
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
    liveEngineStore: LiveEngineStore?,
    id: Long,
    handleActionRef: AtomicReference<((SupervisorAction) -> Unit)?>,
    initialSubtitleRuleApplied: MutableState<Boolean>,
    action: SupervisorAction,
) {
    when (action) {
        is SupervisorAction.Retry -> {
            // A Retry that arrives while a restart is already pending is ignored, so a burst of
            // errors collapses into one restart.
            if (retryJob.value?.isActive == true) return
            // The attempt is shown as connecting right away, before the wait, not when playback
            // actually restarts.
            model.onConnecting(action.attempt)
            retryJob.value = scope.launch {
                // useVlc is read when the coroutine runs. A switch to VLC made before that point
                // sends the retry down the VLC branch.
                if (!useVlc.value) {
                    player.stop()
                    player.clearMediaItems()
                    delay(RETRY_WAIT_MS)
                    initialSubtitleRuleApplied.value = false
                    applyBaselineTrackPreferences(model, player)
                    player.setMediaItem(MediaItem.fromUri(url))
                    player.prepare()
                    player.playWhenReady = true
                    // A resume position is used only when positive. For example, resumeAtMs 42000
                    // seeks there, while 0 or null starts from the beginning.
                    action.resumeAtMs?.takeIf { it > 0L }?.let(player::seekTo)
                    supervisor.value.start(SystemClock.elapsedRealtime())
                    // The watchdog is re-armed only for live kinds, matching the armWatchdog
                    // argument that screen callers pass.
                    if (isLiveKind) watchdog.start(SystemClock.elapsedRealtime())
                } else {
                    // On VLC the current stream is stopped and the engine is reused. playWithVlc
                    // itself restarts the supervisor, and the watchdog is not touched.
                    vlcEngine.value?.stop()
                    delay(RETRY_WAIT_MS)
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
                // Clearing the job only after the restart completes keeps the check above rejecting new
                // retries during the 1500 ms pause.
                retryJob.value = null
            }
        }
        is SupervisorAction.GiveUp -> {
            // A pending retry is cancelled first so it cannot restart playback after giving up.
            // Both engines and the watchdog are then stopped before the UI is told.
            retryJob.value?.cancel()
            retryJob.value = null
            vlcEngine.value?.stop()
            watchdog.stop()
            player.stop()
            player.clearMediaItems()
            model.onGiveUp(action.reason)
        }
        // None needs no work.
        SupervisorAction.None -> Unit
    }
}

/** Replay: vuelve al inicio (seek 0) sin tocar useVlc. */
internal fun replayFromStart(
    player: ExoPlayer,
    model: PlayerViewModel,
    supervisor: MutableState<PlaybackSupervisor>,
) {
    // The supervisor is told the position is 0 before the seek, so its position state already
    // matches the jump.
    supervisor.value.onPosition(0L)
    player.seekTo(0L)
    player.playWhenReady = true
    model.onReplay()
}

/**
 * Retry manual: cancela el reintento en curso, crea un supervisor nuevo y
 * vuelve a preparar la reproducción.
 */
internal fun retryFromError(
    kind: PlayKind,
    supervisorKey: String?,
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
    liveEngineStore: LiveEngineStore?,
    id: Long,
    handleActionRef: AtomicReference<((SupervisorAction) -> Unit)?>,
    initialSubtitleRuleApplied: MutableState<Boolean>,
) {
    // Any automatic retry is cancelled so it cannot race the manual restart.
    retryJob.value?.cancel()
    retryJob.value = null
    // The new supervisor's live flag comes from kind, while isLiveKind separately decides whether
    // prepareAndPlay arms the watchdog.
    supervisor.value = PlaybackSupervisor(kind == PlayKind.LIVE, supervisorKey)
    model.onRetryClicked()
    // A null seek restarts from the beginning. useVlc is passed as is, so the engine in use stays
    // the same.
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
internal fun switchTo(
    id: Long,
    skipHandoff: Boolean,
    onZap: (QueuedChannel) -> Unit,
    channelPickerVisible: MutableState<Boolean>,
    channel: QueuedChannel?,
) {
    // Nothing happens for a null channel or the current channel id, and the picker stays open in
    // that case.
    if (channel != null && channel.id != id) {
        channelPickerVisible.value = false
        if (!skipHandoff) {
            // The handoff flag is set before onZap runs, so it is already in place while the
            // callback executes.
            PlayerHandoff.switchingChannel = true
        }
        onZap(channel)
    }
}

/** Reproduce el siguiente episodio, si hay uno, y limpia el estado. */
internal fun playNextEpisode(
    onPlayEpisode: (NextEpisodeInfo) -> Unit,
    nextEpisode: MutableState<NextEpisodeInfo?>,
) {
    // With no next episode this returns immediately. Clearing the value before the callback means
    // a second call finds null and does nothing.
    val next = nextEpisode.value ?: return
    nextEpisode.value = null
    // Unlike switchTo, this always sets the handoff flag.
    PlayerHandoff.switchingChannel = true
    onPlayEpisode(next)
}

/** Pantalla completa: oculta las barras del sistema, que reaparecen con un gesto. */
internal fun goImmersive(window: Window) {
    // The window stops fitting system windows, so content draws behind the bars once they are
    // hidden.
    WindowCompat.setDecorFitsSystemWindows(window, false)
    val controller = WindowInsetsControllerCompat(window, window.decorView)
    controller.hide(WindowInsetsCompat.Type.systemBars())
    // A swipe shows the bars only transiently, so they hide again without further calls here.
    controller.systemBarsBehavior = WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
}

/** Traduce el modo de aspecto al resize mode de AspectRatioFrameLayout. */
internal fun AspectMode.toResizeMode(): Int = when (this) {
    // Each AspectMode maps one-to-one onto an AspectRatioFrameLayout resize constant.
    AspectMode.FIT -> AspectRatioFrameLayout.RESIZE_MODE_FIT
    AspectMode.FILL -> AspectRatioFrameLayout.RESIZE_MODE_FILL
    AspectMode.ZOOM -> AspectRatioFrameLayout.RESIZE_MODE_ZOOM
}

/** La Activity que aloja este contexto, si la hay. */
internal fun Context.findActivity(): Activity? = when (this) {
    is Activity -> this
    is ContextWrapper -> baseContext.findActivity()
    else -> null
}
