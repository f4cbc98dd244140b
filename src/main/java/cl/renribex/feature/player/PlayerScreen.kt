/*
 * Plays a live channel or a VOD stream full screen, with Media3's ExoPlayer as the default engine
 * and a VLC engine that live channels can start on or be switched to. The remembered state is
 * passed as a bundle to helpers (handleAction, prepareAndPlay, switchToVlc, retryFromError), and
 * handleActionRef lets code that runs later call back into the current handleAction. A
 * once-per-second tick loop feeds positions and stall signals to a PlaybackSupervisor and runs the
 * action it returns. Effects push the view model's pending seek, play/pause and track choices to
 * the engine, and ON_STOP/ON_START tear playback down and rebuild it.
 */
package cl.renribex.feature.player

import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.os.SystemClock
import android.view.KeyEvent
import android.widget.Toast
import androidx.activity.compose.BackHandler
import androidx.activity.compose.LocalOnBackPressedDispatcherOwner
import androidx.annotation.OptIn
import androidx.compose.foundation.background
import androidx.compose.foundation.focusable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.withFrameNanos
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.onPreviewKeyEvent
import androidx.compose.ui.input.key.type
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.media3.common.C
import androidx.media3.common.Player
import androidx.media3.common.util.UnstableApi
import androidx.media3.datasource.DefaultHttpDataSource
import androidx.media3.exoplayer.DefaultRenderersFactory
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.exoplayer.source.DefaultMediaSourceFactory
import androidx.media3.ui.CaptionStyleCompat
import androidx.media3.ui.PlayerView
import cl.renribex.core.ui.scale.isTvLayout
import cl.renribex.data.local.LiveEngineStore
import cl.renribex.data.model.PlayKind
import cl.renribex.data.model.PlayTarget
import cl.renribex.data.playback.PlaybackUrlBuilder
import cl.renribex.data.xtream.XtreamAccount
import cl.renribex.feature.login.components.androidKeyCode
import cl.renribex.feature.player.extractor.RenriBexExtractorsFactory
import java.util.concurrent.atomic.AtomicReference
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.ensureActive

/** Connect and read timeouts of the media HTTP client, in milliseconds. */
private const val CONNECT_TIMEOUT_MS = 10_000
/**
 * Both limits are applied to every media request through the HTTP data source factory built in the
 * player block below.
 */
private const val READ_TIMEOUT_MS = 10_000

/** Wait between retries, in milliseconds. */
internal const val RETRY_WAIT_MS = 1_500L

/** Between a seek and the moment when `currentPosition` again reflects it: ignore ticks. */
private const val SEEK_SETTLE_MS = 1_200L

/** User-Agent sent with the media requests. */
internal const val USER_AGENT = "RenriBex/1.0 (Android)"

/** Fractional subtitle text size used on TV. */
private const val SUBTITLE_TEXT_SIZE_FRACTION_TV = 0.085f

/** Time without the VLC time advancing (while playing) to suspect a VLC stall. */
private const val VLC_STALL_MS = 3_000L

/**
 * Fullscreen player screen.
 *  - **Phone**: forces landscape and immersive mode while the player is shown.
 *  - **TV**: orientation is left untouched.
 *
 * Live channels start on Media3, or on VLC when [liveEngineStore] prefers it for the channel;
 * the [LiveEngineWatchdog] may switch a live stream to VLC. Series are not played here:
 * the screen exits right away.
 */
@OptIn(UnstableApi::class)
@Composable
fun PlayerScreen(
    viewModel: PlayerViewModel,
    account: XtreamAccount,
    kind: PlayKind,
    id: Long,
    ext: String?,
    onExit: () -> Unit,
    liveEngineStore: LiveEngineStore? = null,
    channelQueue: LiveChannelQueue? = null,
    onSwitchChannel: (QueuedChannel) -> Unit = PlayerNoOpSwitchChannel,
    /** Loads the next episode of the series (null if there is none). */
    nextEpisodeLoader: (suspend () -> NextEpisodeInfo?)? = null,
    onPlayNextEpisode: (NextEpisodeInfo) -> Unit = PlayerNoOpPlayNextEpisode,
) {
    // Delegated state: each read returns the latest uiState, so the effects keyed on its fields
    // re-run whenever those fields change.
    val state by viewModel.uiState.collectAsState()
    val context = LocalContext.current
    val configuration = LocalConfiguration.current
    val scope = rememberCoroutineScope()
    // Built from the UI mode type bits and the screen sizes; it picks orientation handling, key
    // handling, subtitle size, aspect control and whether picture-in-picture is offered.
    val isTv = isTvLayout(
        configuration.uiMode and Configuration.UI_MODE_TYPE_MASK,
        configuration.smallestScreenWidthDp,
        configuration.screenWidthDp,
        configuration.screenHeightDp,
    )

    // Landscape + immersive only on phone; TV is not touched.
    val activity = remember(context) { context.findActivity() }
    // Keyed on isTv and activity, so a change in either disposes the previous setup before the new
    // one runs; the returned object is the effect's dispose result.
    DisposableEffect(isTv, activity) {
        if (!isTv && activity != null) {
            activity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
            goImmersive(activity.window)
            OrientationRestoreOnDispose(activity)
        } else {
            OrientationNoOpOnDispose()
        }
    }

    // Series are not played by this screen.
    if (kind == PlayKind.SERIES) {
        // Returning right after scheduling the exit means no player is built for series; the
        // orientation effect above is still registered because it comes before this return.
        LaunchedEffect(Unit) { onExit() }
        return
    }

    // Stable URL per (kind, id, ext).
    val url = remember(kind, id, ext) {
        // Keyed on kind, id and ext only, so a new account alone does not produce a new URL; a new
        // URL restarts playback through LaunchedEffect(url).
        PlaybackUrlBuilder.url(account, PlayTarget(kind, id, ext, ""))
    }

    // Remembered without keys, so one ExoPlayer serves the whole composition even when the URL
    // changes; later effects keyed on it therefore run their setup only once.
    val player = remember {
        // Cross-protocol redirects are allowed, so a redirect from http to https (or back) is
        // followed instead of failing the request.
        val httpFactory = DefaultHttpDataSource.Factory()
            .setAllowCrossProtocolRedirects(true)
            .setConnectTimeoutMs(CONNECT_TIMEOUT_MS)
            .setReadTimeoutMs(READ_TIMEOUT_MS)
            .setUserAgent(USER_AGENT)
        // The custom extractors factory decides how container formats are parsed, while the HTTP
        // factory above supplies the bytes.
        val mediaSourceFactory = DefaultMediaSourceFactory(context, RenriBexExtractorsFactory())
            .setDataSourceFactory(httpFactory)
        // Extension decoders are enabled when present, and decoder fallback lets Media3 try
        // another decoder if the first one fails to initialise.
        val renderersFactory = DefaultRenderersFactory(context)
            .setExtensionRendererMode(DefaultRenderersFactory.EXTENSION_RENDERER_MODE_ON)
            .setEnableDecoderFallback(true)
        ExoPlayer.Builder(context, renderersFactory)
            .setMediaSourceFactory(mediaSourceFactory)
            .build()
    }

    val isLiveKind = kind == PlayKind.LIVE
    /** The live stream is played by VLC instead of Media3. */
    val useVlc = remember {
        // The initial value is computed only on first composition: only a live kind with a store
        // that prefers VLC for this id starts on VLC; the helpers may set it to true later.
        mutableStateOf(isLiveKind && liveEngineStore != null && liveEngineStore.prefersVlc(id))
    }
    // Stays null until a helper creates the VLC engine; the tick loop, play/pause effect and video
    // view all tolerate null.
    val vlc = remember { mutableStateOf<VlcLiveEngine?>(null) }
    // Consulted by the tick loop only while Media3 plays a live stream, using the player's
    // buffered duration.
    val watchdog = remember { LiveEngineWatchdog() }
    /** VLC already rendered its first frame. */
    val vlcHasFrame = remember { mutableStateOf(false) }
    // Starts at -1 so the first VLC time read differs from it and counts as an advance, starting
    // the stall timer from that tick.
    val vlcLastTimeMs = remember { mutableStateOf(-1L) }
    /** Moment when the VLC time last advanced. */
    val vlcLastAdvanceAtMs = remember { mutableStateOf(0L) }
    // Held in a state so ON_START can swap in a fresh supervisor; every caller reads
    // supervisor.value at use time and so picks up the replacement.
    val supervisor = remember { mutableStateOf(PlaybackSupervisor(kind == PlayKind.LIVE, ext)) }
    // At 0 the settle check in the tick loop passes until the first seek is applied.
    val lastSeekAppliedAtMs = remember { mutableStateOf(0L) }
    // Holds the pending retry coroutine so ON_STOP can cancel it before the engines are stopped.
    val retryJob = remember { mutableStateOf<Job?>(null) }
    // True only between ON_STOP and the next ON_START, so the first ON_START after composition
    // does not prepare a second time next to LaunchedEffect(url).
    val stoppedByLifecycle = remember { mutableStateOf(false) }
    /** VOD position captured on ON_STOP and restored on ON_START. */
    val savedPositionOnStop = remember { mutableStateOf(0L) }
    /** Tick loop does nothing while the screen is stopped by the lifecycle. */
    val tickPaused = remember { mutableStateOf(false) }
    // Updated by the player listener; ON_START restores a saved position only while this is true.
    val seekable = remember { mutableStateOf(true) }
    // This screen only hands the flag to the helpers and the listener, which share it.
    val initialSubtitleRuleApplied = remember { mutableStateOf(false) }

    // Helpers and listener callbacks that run later call handleAction through this reference, so
    // they reach the latest closure instead of one captured when they were created.
    val handleActionRef = remember { AtomicReference<((SupervisorAction) -> Unit)?>() }

    // Screen-level entry points to the helpers of PlayerScreenHelpers.kt, over the remembered state.
    fun handleAction(a: SupervisorAction) = handleAction(
        viewModel, scope, watchdog, player, retryJob, url, isLiveKind, useVlc, vlc, vlcHasFrame, vlcLastTimeMs,
        context, vlcLastAdvanceAtMs, supervisor, liveEngineStore, id, handleActionRef, initialSubtitleRuleApplied, a,
    )
    // A null seekMs starts the stream without seeking, which is what ON_START passes for live
    // streams.
    fun prepareAndPlay(seekMs: Long?) = prepareAndPlay(
        viewModel, player, url, isLiveKind, watchdog, useVlc, vlcHasFrame, vlcLastTimeMs, context, vlc, scope,
        vlcLastAdvanceAtMs, supervisor, liveEngineStore, id, handleActionRef, initialSubtitleRuleApplied, seekMs,
    )
    fun switchToVlc() = switchToVlc(
        isLiveKind, watchdog, player, ext, useVlc, retryJob, supervisor, viewModel, url, vlcHasFrame, vlcLastTimeMs,
        context, vlc, scope, vlcLastAdvanceAtMs, liveEngineStore, id, handleActionRef, initialSubtitleRuleApplied,
    )
    fun retryFromError() = retryFromError(
        kind, ext, viewModel, retryJob, supervisor, player, url, isLiveKind, watchdog, useVlc, vlcHasFrame,
        vlcLastTimeMs, context, vlc, scope, vlcLastAdvanceAtMs, liveEngineStore, id, handleActionRef,
        initialSubtitleRuleApplied,
    )
    fun replayFromStart() = replayFromStart(player, viewModel, supervisor)
    // Set again on every composition so the reference always holds the closure over the current
    // url, id and state holders.
    handleActionRef.set(::handleAction)

    // Restarts playback once per stream.
    LaunchedEffect(url) {
        // Runs for each new URL and passes viewModel.initialSeekMs every time, not only for the
        // first stream.
        prepareAndPlay(viewModel.initialSeekMs)
    }

    // Keyed on the player, which is never replaced, so the listener is added once; the dispose
    // result receives the player, the listener and the VLC holder.
    DisposableEffect(player) {
        val listener = PlayerEventListener(
            watchdog,
            player,
            viewModel,
            supervisor,
            seekable,
            isLiveKind,
            initialSubtitleRuleApplied,
            ext,
            useVlc,
            retryJob,
            url,
            vlcHasFrame,
            vlcLastTimeMs,
            context,
            vlc,
            scope,
            vlcLastAdvanceAtMs,
            liveEngineStore,
            id,
            handleActionRef,
        )
        player.addListener(listener)
        PlayerReleaseOnDispose(player, listener, vlc)
    }

    // Releases the engines on ON_STOP and prepares the stream again on ON_START.
    // Live does not restore a position; VOD resumes where it stopped.
    val lifecycleOwner = LocalLifecycleOwner.current
    DisposableEffect(lifecycleOwner, player) {
        // ON_STOP fully stops both engines and clears the media items, so ON_START must prepare
        // the stream again from scratch.
        val observer = LifecycleEventObserver { _, event ->
            when (event) {
                Lifecycle.Event.ON_STOP -> {
                    // Cancelling first keeps a delayed retry from restarting an engine while the
                    // screen is stopped.
                    retryJob.value?.cancel()
                    retryJob.value = null
                    // Pausing the tick loop before the engines stop keeps it from reading a player
                    // that is being torn down.
                    tickPaused.value = true
                    // Read before player.stop(); live always saves 0 and a negative VOD position
                    // is clamped to 0.
                    savedPositionOnStop.value =
                        if (kind == PlayKind.LIVE) 0L
                        else player.currentPosition.coerceAtLeast(0L)
                    // Order matters: VLC and the watchdog stop before the Media3 player stops and
                    // loses its media items.
                    vlc.value?.stop()
                    watchdog.stop()
                    player.stop()
                    player.clearMediaItems()
                    stoppedByLifecycle.value = true
                }
                Lifecycle.Event.ON_START -> {
                    // Only acts after a lifecycle stop, so the initial ON_START of the screen is
                    // ignored.
                    if (stoppedByLifecycle.value) {
                        stoppedByLifecycle.value = false
                        tickPaused.value = false
                        // A fresh supervisor keeps retry and stall state of the stopped session
                        // from carrying over into the new one.
                        supervisor.value = PlaybackSupervisor(kind == PlayKind.LIVE, ext)
                        // Example: a VOD stopped at 754000 ms resumes at 754000; a saved 0 or an
                        // unseekable stream gives null and starts without a seek; live always
                        // gives null.
                        val resumeMs = if (kind != PlayKind.LIVE && seekable.value) {
                            savedPositionOnStop.value.takeIf { it > 0L }
                        } else {
                            null
                        }
                        prepareAndPlay(resumeMs)
                    }
                }
                else -> Unit
            }
        }
        lifecycleOwner.lifecycle.addObserver(observer)
        LifecycleObserverRemoveOnDispose(lifecycleOwner, observer)
    }

    // --- Supervisor tick loop --------------------------------------------------
    LaunchedEffect(player) {
        // Runs for the lifetime of the composition and ends when the effect is cancelled on
        // leaving it.
        while (true) {
            delay(1_000L)
            // A paused loop still waits one second per turn, so it resumes within a second of
            // ON_START.
            if (tickPaused.value) continue

            if (useVlc.value) {
                val now = SystemClock.elapsedRealtime()
                // VLC stall detection: its time stops advancing while playing.
                val engine = vlc.value
                // Stall detection starts only after the first VLC frame; before that the
                // supervisor is still ticked below.
                if (engine != null && vlcHasFrame.value) {
                    val timeMs = engine.timeMs
                    // Only counted as stalled while the UI says playing; a paused engine takes the
                    // else branch, which resets the stall timer. Example: time stuck at 5000 from
                    // a tick at 10 s; at 13 s the gap is 3000, not above VLC_STALL_MS, at 14 s it
                    // is 4000 and onBuffering is called.
                    if (timeMs == vlcLastTimeMs.value && state.isPlaying) {
                        if (now - vlcLastAdvanceAtMs.value > VLC_STALL_MS) {
                            supervisor.value.onBuffering(now)
                        }
                    } else {
                        vlcLastTimeMs.value = timeMs
                        vlcLastAdvanceAtMs.value = now
                        supervisor.value.onReady(now, 0L)
                    }
                }
                // Every action returned by the tick is executed, including while VLC is stalled.
                handleAction(supervisor.value.tick(now))
            } else if (isLiveKind && watchdog.shouldSwitch(
                    SystemClock.elapsedRealtime(),
                    player.totalBufferedDuration,
                )
            ) {
                // When the watchdog trips, this turn switches to VLC and skips the supervisor
                // tick; later turns take the VLC branch.
                switchToVlc()
            } else {
                // Right after a seek the position is not reported yet.
                val settled = SystemClock.elapsedRealtime() - lastSeekAppliedAtMs.value > SEEK_SETTLE_MS
                if (player.playbackState == Player.STATE_READY && settled) {
                    val positionMs = player.currentPosition.coerceAtLeast(0L)
                    val duration = player.duration
                    // An unknown duration (C.TIME_UNSET, as for live streams) is reported as 0.
                    val durationMs = if (duration != C.TIME_UNSET) duration.coerceAtLeast(0L) else 0L
                    viewModel.onPosition(positionMs, durationMs)
                    supervisor.value.onPosition(positionMs)
                }
                // The supervisor is ticked even when the player is not ready, so its timing keeps
                // advancing while buffering.
                handleAction(supervisor.value.tick(SystemClock.elapsedRealtime()))
            }
        }
    }

    // --- Apply the pending seek ------------------------------------------------
    LaunchedEffect(state.pendingSeekMs) {
        // Re-runs only when the pending value changes; the seek is reported to the supervisor and
        // timestamped for the settle check before the view model is told it was applied.
        val pendingSeekMs = state.pendingSeekMs
        if (pendingSeekMs != null) {
            player.seekTo(pendingSeekMs)
            supervisor.value.onPosition(pendingSeekMs)
            lastSeekAppliedAtMs.value = SystemClock.elapsedRealtime()
            viewModel.seekApplied()
        }
    }

    // --- Apply play/pause ------------------------------------------------------
    LaunchedEffect(state.isPlaying, useVlc.value) {
        // Keyed also on useVlc, so after a switch to VLC the current play/pause state is pushed to
        // the new engine.
        if (useVlc.value) {
            vlc.value?.setPaused(!state.isPlaying)
        } else {
            player.playWhenReady = state.isPlaying
        }
    }

    // --- Apply the pending audio/subtitle selection ----------------------------
    LaunchedEffect(state.pendingTrackEvent) {
        // Each branch replaces Media3's track selection parameters and then reports the event as
        // applied; a null or other event does nothing.
        when (val event = state.pendingTrackEvent) {
            is PendingTrackEvent.SelectAudio -> {
                player.trackSelectionParameters = TrackSelectionResolver.applyExactTrack(
                    player.trackSelectionParameters,
                    event.option,
                    C.TRACK_TYPE_AUDIO,
                )
                viewModel.trackEventApplied()
            }
            is PendingTrackEvent.SelectSubtitle -> {
                player.trackSelectionParameters = TrackSelectionResolver.applyExactTrack(
                    player.trackSelectionParameters,
                    event.option,
                    C.TRACK_TYPE_TEXT,
                )
                viewModel.trackEventApplied()
            }
            PendingTrackEvent.DisableSubtitle -> {
                player.trackSelectionParameters = TrackSelectionResolver
                    .applyDisabledSubtitles(player.trackSelectionParameters)
                viewModel.trackEventApplied()
            }
            else -> Unit
        }
    }

    // --- Initial focus on the root, one frame after composition ----------------
    val rootFocusRequester = remember { FocusRequester() }

    // Waiting one frame gives the focusRequester modifier time to attach; runCatching absorbs the
    // exception requestFocus throws when it is still detached.
    LaunchedEffect(Unit) {
        withFrameNanos(PlayerInitialFocusFrameNoOp)
        // The requester may not be attached yet.
        runCatching { rootFocusRequester.requestFocus() }
    }

    // Starts at FIT; on TV both engines ignore it, VLC is fixed to FIT and PlayerView's resize
    // mode is set only on phone.
    val aspectMode = remember { mutableStateOf(AspectMode.FIT) }

    // Channels around the current one, for live switching.
    val channelList = remember(channelQueue, id) {
        // Recomputed when the queue or the id changes; an empty list disables channel keys, the
        // swipe callback and the channel buttons.
        channelQueue?.channelsAround(id) ?: emptyList()
    }
    val channelsPanelOpen = remember { mutableStateOf(false) }

    // --- Next episode ----------------------------------------------------------
    val nextEpisode = remember { mutableStateOf<NextEpisodeInfo?>(null) }
    LaunchedEffect(nextEpisodeLoader) {
        // runCatching turns any loader failure into null through getOrNull, and it also catches
        // cancellation, which is why ensureActive follows.
        val loaded = runCatching { nextEpisodeLoader?.invoke() }
        // A run cancelled because the loader changed must not overwrite what the newer run found.
        ensureActive()
        nextEpisode.value = loaded.getOrNull()
    }

    // Set when the user dismisses the card and cleared by the effect below once playback is again
    // far from the end.
    val nextCancelled = remember { mutableStateOf(false) }
    // Counts down from the full value while the card is shown; it is reset only when the card
    // hides.
    val nextSecondsLeft = remember { mutableIntStateOf(NEXT_EPISODE_COUNTDOWN_S) }
    fun switchTo(ch: QueuedChannel?) = switchTo(id, isTv, onSwitchChannel, channelsPanelOpen, ch)
    fun playNextEpisode() = playNextEpisode(onPlayNextEpisode, nextEpisode)

    // Example: durationMs 2700000 and positionMs 2660000 give 40000 remaining, which shows the
    // card when 40000 lies in 0..NEXT_EPISODE_WINDOW_MS.
    val remainingMs = state.durationMs - state.positionMs
    // The card needs a loaded episode, no dismissal, a duration over one minute (which excludes
    // live, reported as 0) and either the end or the final window.
    val showNextCard = nextEpisode.value != null && !nextCancelled.value &&
        state.durationMs > 60_000L &&
        (state.ended || remainingMs in 0..NEXT_EPISODE_WINDOW_MS)

    // Autoplay countdown: runs while the card is visible and the video plays or has ended.
    LaunchedEffect(showNextCard, state.isPlaying, state.ended) {
        // Hiding the card resets the countdown, so the next showing starts from the full count.
        if (!showNextCard) {
            nextSecondsLeft.intValue = NEXT_EPISODE_COUNTDOWN_S
            return@LaunchedEffect
        }
        // Once the video ends at most 3 seconds remain; for example 7 left becomes 3.
        if (state.ended) nextSecondsLeft.intValue = nextSecondsLeft.intValue.coerceAtMost(3)
        // A pause ends the loop without resetting the count; when isPlaying changes the effect
        // restarts and continues from the remaining seconds.
        while (nextSecondsLeft.intValue > 0 && (state.isPlaying || state.ended)) {
            delay(1_000L)
            nextSecondsLeft.intValue -= 1
        }
        // Autoplay happens only when the count reached zero, not when the loop stopped because
        // playback paused.
        if (nextSecondsLeft.intValue <= 0) {
            playNextEpisode()
        }
    }

    // TV: give the focus back to the root when no panel or card holds it.
    LaunchedEffect(channelsPanelOpen.value, showNextCard) {
        // Phone keeps its focus; on TV the root regains focus one frame after the panel and the
        // card are both gone.
        if (!isTv || channelsPanelOpen.value || showNextCard) return@LaunchedEffect
        withFrameNanos(PlayerFocusReturnFrameNoOp)
        runCatching { rootFocusRequester.requestFocus() }
    }

    // Seeking back far from the end arms the card again.
    LaunchedEffect(remainingMs > NEXT_EPISODE_WINDOW_MS) {
        // Keyed on the boolean, so it runs only when playback crosses the window boundary,
        // re-arming a dismissed card.
        if (remainingMs > NEXT_EPISODE_WINDOW_MS) nextCancelled.value = false
    }

    val aspectToast = remember { mutableStateOf<String?>(null) }
    val backDispatcher = LocalOnBackPressedDispatcherOwner.current?.onBackPressedDispatcher
    val locked = remember { mutableStateOf(false) }
    // Observable state, so reading inPip.value recomposes the screen when picture-in-picture
    // starts or ends.
    val inPip = PipController.inPip

    val pipAllowed = !isTv && state.phase == PlayerPhase.PLAYING && !state.ended
    DisposableEffect(pipAllowed) {
        // Updated each time pipAllowed changes; the dispose result is PipDisallowOnDispose.
        PipController.allowed = pipAllowed
        PipDisallowOnDispose()
    }

    LaunchedEffect(inPip.value) {
        // Entering picture-in-picture closes the channels panel.
        if (inPip.value) channelsPanelOpen.value = false
    }

    // tap returns a new gate together with an unlocked flag, and the new gate is stored back so
    // successive taps are counted.
    val lockGate = remember { mutableStateOf(LockGate()) }

    // The aspect toast hides itself after a short while.
    LaunchedEffect(aspectToast.value) {
        if (aspectToast.value != null) {
            // A new label changes the key and restarts the 1200 ms timer.
            delay(1_200L)
            aspectToast.value = null
        }
    }

    // While locked, BACK does not leave the player.
    BackHandler(enabled = !isTv && locked.value) {
        // Consumes BACK on phone while locked; on TV the lock never blocks BACK.
        Toast.makeText(context, "Pantalla bloqueada", Toast.LENGTH_SHORT).show()
    }

    // Focusable so it receives key events; onPreviewKeyEvent sees each key before focused
    // children, and returning false hands it on.
    val rootModifier = Modifier
        .fillMaxSize()
        .background(Color.Black)
        .focusRequester(rootFocusRequester)
        .focusable()
        .onPreviewKeyEvent { event ->
            if (event.type != KeyEventType.KeyDown) return@onPreviewKeyEvent false
            // A selector dialog, the channels panel or an interactive next card gets the keys
            // instead of the root.
            if (state.selectorOpen != null) return@onPreviewKeyEvent false
            if (channelsPanelOpen.value) return@onPreviewKeyEvent false
            // While locked the card is not drawn, so keys stay with the root.
            if (showNextCard && !locked.value) return@onPreviewKeyEvent false

            // TV with a channel queue: channel switching keys.
            if (isTv && channelList.isNotEmpty()) {
                when (event.androidKeyCode()) {
                    KeyEvent.KEYCODE_DPAD_UP -> if (!state.controlsVisible) {
                        switchTo(channelQueue?.neighbor(id, -1))
                        return@onPreviewKeyEvent true
                    }
                    KeyEvent.KEYCODE_DPAD_DOWN -> if (!state.controlsVisible) {
                        switchTo(channelQueue?.neighbor(id, 1))
                        return@onPreviewKeyEvent true
                    }
                    // With a channel list on TV, DPAD_RIGHT always opens the panel and never
                    // reaches seekForward below.
                    KeyEvent.KEYCODE_DPAD_RIGHT, KeyEvent.KEYCODE_MENU, KeyEvent.KEYCODE_GUIDE -> {
                        channelsPanelOpen.value = true
                        return@onPreviewKeyEvent true
                    }
                    KeyEvent.KEYCODE_PAGE_UP, KeyEvent.KEYCODE_CHANNEL_UP -> {
                        switchTo(channelQueue?.neighbor(id, 1))
                        return@onPreviewKeyEvent true
                    }
                    KeyEvent.KEYCODE_PAGE_DOWN, KeyEvent.KEYCODE_CHANNEL_DOWN -> {
                        switchTo(channelQueue?.neighbor(id, -1))
                        return@onPreviewKeyEvent true
                    }
                }
            }

            // While the tracks row has focus, its keys are consumed here and any other key is
            // passed on.
            if (state.tracksRowFocused) {
                return@onPreviewKeyEvent when (event.androidKeyCode()) {
                    KeyEvent.KEYCODE_BACK, KeyEvent.KEYCODE_DPAD_DOWN -> {
                        viewModel.unfocusTracksRow()
                        true
                    }
                    KeyEvent.KEYCODE_ENTER, KeyEvent.KEYCODE_DPAD_CENTER -> {
                        viewModel.activateFocusedTrackButton()
                        true
                    }
                    KeyEvent.KEYCODE_DPAD_LEFT, KeyEvent.KEYCODE_DPAD_RIGHT -> {
                        viewModel.moveTrackFocus()
                        true
                    }
                    else -> false
                }
            }

            // Navigation keys are consumed even when they change nothing, for example UP and DOWN
            // after the video ended.
            when (event.androidKeyCode()) {
                // First UP shows the controls; UP with controls visible moves focus to the tracks
                // row.
                KeyEvent.KEYCODE_DPAD_UP -> {
                    if (!state.ended) {
                        if (state.controlsVisible) viewModel.focusTracksRow() else viewModel.showControls()
                    }
                    true
                }
                KeyEvent.KEYCODE_DPAD_DOWN -> {
                    if (!state.ended) viewModel.showControls()
                    true
                }
                KeyEvent.KEYCODE_DPAD_LEFT -> {
                    viewModel.seekBackward()
                    true
                }
                KeyEvent.KEYCODE_DPAD_RIGHT -> {
                    viewModel.seekForward()
                    true
                }
                KeyEvent.KEYCODE_DPAD_CENTER, KeyEvent.KEYCODE_ENTER -> {
                    // After the end OK replays from the start instead of its normal action.
                    if (state.ended) replayFromStart() else viewModel.onOkPressed()
                    true
                }
                else -> false
            }
        }

    Box(modifier = rootModifier) {
        // The video surface follows useVlc, so switching engines swaps the whole view.
        if (useVlc.value) {
            // update runs on each recomposition, attaching the current VLC engine to the layout
            // and reapplying the aspect.
            AndroidView(
                factory = VlcVideoLayoutFactory,
                modifier = Modifier.fillMaxSize(),
                update = { view ->
                    vlc.value?.attach(view)
                    vlc.value?.setAspect(if (isTv) AspectMode.FIT else aspectMode.value)
                },
            )
        } else {
            // factory configures the view once; update reassigns the player and, on phone, the
            // resize mode on later recompositions.
            AndroidView(
                factory = { ctx ->
                    PlayerView(ctx).apply {
                        this.player = player
                        // The built-in controller is off because ControlsOverlay draws the
                        // controls, and the view is not focusable so the root keeps key events.
                        useController = false
                        keepScreenOn = true
                        isFocusable = false
                        isFocusableInTouchMode = false
                        // White text with a black outline.
                        subtitleView?.setStyle(
                            CaptionStyleCompat(
                                -1, 0, 0,
                                CaptionStyleCompat.EDGE_TYPE_OUTLINE, -16777216, null,
                            ),
                        )
                        if (isTv) {
                            subtitleView?.setFractionalTextSize(SUBTITLE_TEXT_SIZE_FRACTION_TV)
                        }
                        if (!isTv) resizeMode = aspectMode.value.toResizeMode()
                    }
                },
                modifier = Modifier.fillMaxSize(),
                update = { view ->
                    view.player = player
                    if (!isTv) view.resizeMode = aspectMode.value.toResizeMode()
                },
            )
        }

        // Phone: touch gestures (tap, double-tap seek, channel swipe).
        if (!isTv) {
            // Gestures work only with no selector, no lock, the panel closed and no
            // picture-in-picture; the swipe callback is null when there are no channels.
            MobileGestureLayer(
                Modifier.fillMaxSize(),
                state.selectorOpen == null && !locked.value && !channelsPanelOpen.value && !inPip.value,
                state.isLive,
                state.seekable,
                { viewModel.onTap() },
                { side: SeekSide ->
                    if (side == SeekSide.BACK) viewModel.seekBackward() else viewModel.seekForward()
                },
                if (channelList.isEmpty()) {
                    null
                } else {
                    { step: Int -> switchTo(channelQueue?.neighbor(id, step)) }
                },
            )
        }

        when (state.phase) {
            PlayerPhase.CONNECTING -> ConnectingOverlay(text = state.connectingText)

            // Falls back to TEXT_FAILED when the state holds no message; the channels shortcut
            // appears only on phone with a channel list.
            PlayerPhase.ERROR -> ErrorOverlay(
                message = state.errorMessage ?: TEXT_FAILED,
                onRetry = { retryFromError() },
                onOpenChannels = if (!isTv && channelList.isNotEmpty()) {
                    { channelsPanelOpen.value = true }
                } else {
                    null
                },
            )

            PlayerPhase.PLAYING -> {
                // On TV controls show even when locked; on phone a lock hides them.
                if (state.controlsVisible && (!locked.value || isTv) && !inPip.value) {
                    ControlsOverlay(
                        state = state,
                        onPlayPause = {
                            if (state.ended) {
                                replayFromStart()
                            } else {
                                viewModel.togglePlayPause()
                            }
                        },
                        onSeekBackward = { viewModel.seekBackward() },
                        onSeekForward = { viewModel.seekForward() },
                        onOpenSubtitles = { viewModel.openSubtitleSelector() },
                        onOpenAudio = { viewModel.openAudioSelector() },
                        isTv = isTv,
                        aspectMode = aspectMode.value,
                        onCycleAspect = {
                            aspectMode.value = aspectMode.value.next()
                            aspectToast.value = aspectMode.value.label
                        },
                        onLock = { locked.value = true },
                        onOpenChannels = if (!isTv && channelList.isNotEmpty()) {
                            { channelsPanelOpen.value = true }
                        } else {
                            null
                        },
                        onSeekTo = if (isTv) null else viewModel::seekTo,
                        onEnterPip = if (!isTv && PipController.supported) {
                            { PipController.enter(activity) }
                        } else {
                            null
                        },
                        onBack = if (isTv) null else { { backDispatcher?.onBackPressed() } },
                    )
                }
                // One dialog serves both track types; the subtitles variant adds a row with a null
                // option, marked selected when no subtitle track is selected.
                state.selectorOpen?.let { selector ->
                    val isSubtitles = selector == TrackButton.SUBTITLES
                    val tracks = if (isSubtitles) state.textTracks else state.audioTracks
                    TrackSelectorDialog(
                        title = if (isSubtitles) "Subtítulos" else "Audio",
                        rows = buildList {
                            if (isSubtitles) {
                                add(
                                    TrackDialogRow(
                                        option = null,
                                        label = "Desactivados",
                                        isSelected = tracks.none { it.isSelected },
                                    ),
                                )
                            }
                            for (option in tracks) {
                                add(
                                    TrackDialogRow(
                                        option = option,
                                        label = option.displayLabel,
                                        isSelected = option.isSelected,
                                    ),
                                )
                            }
                        },
                        onSelect = { row ->
                            val option = row.option
                            if (option == null) {
                                // Only the subtitles dialog has a row with a null option, so this
                                // path always disables subtitles.
                                viewModel.disableSubtitles()
                            } else if (isSubtitles) {
                                viewModel.selectSubtitleTrack(option)
                            } else {
                                viewModel.selectAudioTrack(option)
                            }
                        },
                        onDismiss = { viewModel.dismissSelector() },
                    )
                }
            }
            else -> Unit
        }

        // Next episode card with autoplay countdown.
        val nextInfo = nextEpisode.value
        // Hiding the card while locked or in picture-in-picture does not stop the countdown, which
        // is keyed on showNextCard.
        if (showNextCard && !locked.value && !inPip.value && nextInfo != null) {
            NextEpisodeCard(
                nextInfo,
                nextSecondsLeft.intValue,
                { playNextEpisode() },
                { nextCancelled.value = true },
                Modifier
                    .align(Alignment.BottomEnd)
                    .padding(end = 24.dp, bottom = 96.dp),
                isTv,
            )
        }

        // The panel closes itself on entering picture-in-picture through the effect on inPip.
        if (channelsPanelOpen.value && !inPip.value) {
            ChannelSwitcherPanel(
                channels = channelList,
                currentId = id,
                onSelect = { channel -> switchTo(channel) },
                onDismiss = { channelsPanelOpen.value = false },
            )
        }

        // Aspect toast and lock overlay exist only on phone and are hidden in picture-in-picture.
        if (!isTv && !inPip.value) {
            TransientToast(aspectToast.value)
            // Locked screen: repeated taps unlock it.
            if (locked.value) {
                LockedOverlay({
                    // Each tap passes the current uptime so the gate can count taps over time; the
                    // screen unlocks when it reports true.
                    val (gate, unlocked) = lockGate.value.tap(SystemClock.elapsedRealtime())
                    lockGate.value = gate
                    if (unlocked) locked.value = false
                })
            }
        }
    }
}
