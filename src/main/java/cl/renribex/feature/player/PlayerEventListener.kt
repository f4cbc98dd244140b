/*
 * Turns Media3 player events into calls on the watchdog, the current PlaybackSupervisor and the
 * PlayerViewModel. It holds the same MutableState holders that prepareAndPlay, switchToVlc and
 * handleAction use, so state it writes, such as seekability or the subtitle-rule flag, is seen by
 * those routines and the reverse. On an error, live decoder failures go to switchToVlc, and every
 * other error asks the supervisor for an action that handleAction then carries out with the shared
 * state.
 */
package cl.renribex.feature.player

import android.content.Context
import android.os.SystemClock

import androidx.compose.runtime.MutableState
import androidx.media3.common.C
import androidx.media3.common.PlaybackException
import androidx.media3.common.Player
import androidx.media3.common.Tracks
import androidx.media3.exoplayer.ExoPlayer

import cl.renribex.data.local.LiveEngineStore

import java.util.concurrent.atomic.AtomicReference

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job

class PlayerEventListener internal constructor(
    private val watchdog: LiveEngineWatchdog,
    private val player: ExoPlayer,
    private val viewModel: PlayerViewModel,
    private val supervisorState: MutableState<PlaybackSupervisor>,
    private val seekableState: MutableState<Boolean>,
    private val isLiveKind: Boolean,
    private val initialSubtitleRuleAppliedState: MutableState<Boolean>,
    private val ext: String?,
    private val useVlcState: MutableState<Boolean>,
    private val retryJobState: MutableState<Job?>,
    private val url: String,
    private val vlcHasFrameState: MutableState<Boolean>,
    private val vlcLastTimeMsState: MutableState<Long>,
    private val context: Context,
    private val vlcState: MutableState<VlcLiveEngine?>,
    private val scope: CoroutineScope,
    private val vlcLastAdvanceAtMsState: MutableState<Long>,
    private val liveEngineStore: LiveEngineStore?,
    private val id: Long,
    private val handleActionRef: AtomicReference<((SupervisorAction) -> Unit)?>
) : Player.Listener {
    /**
     * Both the supervisor and the model are told about readiness. The supervisor gets the
     * monotonic clock and a position floored at 0.
     */
    override fun onPlaybackStateChanged(state: Int) {
        when (state) {
            Player.STATE_READY -> {
                watchdog.onReady()
                supervisorState.value.onReady(
                    SystemClock.elapsedRealtime(),
                    player.currentPosition.coerceAtLeast(0L)
                )
                // Seekability is read on READY and stored in the shared state before the model is
                // told, so both see the same value.
                seekableState.value = player.isCurrentMediaItemSeekable
                viewModel.onSeekableChanged(seekableState.value)
                viewModel.onPlaying()
            }
            // Only the time is passed here. The supervisor receives no position while buffering.
            Player.STATE_BUFFERING -> {
                supervisorState.value.onBuffering(SystemClock.elapsedRealtime())
            }
            // The supervisor is notified before the model.
            Player.STATE_ENDED -> {
                supervisorState.value.onEnded()
                viewModel.onEnded()
            }
        }
    }

    // The play/pause intent (playWhenReady), not isPlaying: a rebuffer must not turn into a pause
    // through the screen's effect that writes state.isPlaying back to playWhenReady.
    override fun onPlayWhenReadyChanged(playWhenReady: Boolean, reason: Int) {
        viewModel.onPlayingStateChanged(playWhenReady)
    }

    override fun onRenderedFirstFrame() {
        // Primer frame renderizado: se avisa al watchdog.
        watchdog.onFirstFrame()
    }

    override fun onTracksChanged(tracks: Tracks) {
        // Only live streams feed the watchdog, and an empty track list is skipped. The watchdog is
        // told whether any video track is present.
        if (isLiveKind && !tracks.isEmpty) {
            watchdog.onTracks(tracks.containsType(C.TRACK_TYPE_VIDEO))
        }
        // The audio and text option lists are rebuilt from every track change, so the model always
        // holds the latest lists.
        val audio = TrackListMapper.options(tracks, C.TRACK_TYPE_AUDIO)
        val subtitle = TrackListMapper.options(tracks, C.TRACK_TYPE_TEXT)
        viewModel.onTracksChanged(audio, subtitle)
        // La regla inicial de subtítulos se aplica una sola vez por sesión,
        // y sólo si no hay una preferencia explícita guardada.
        if (!initialSubtitleRuleAppliedState.value) {
            // The flag is set before deciding, so even when no change is applied the rule does not
            // run again until prepareAndPlay or a Retry resets it for a newly loaded item.
            initialSubtitleRuleAppliedState.value = true
            val prefs = viewModel.currentPlaybackPrefs()
            if (prefs.subtitlesEnabled == null) {
                val choice = TrackSelectionResolver.resolveSubtitleChoice(prefs, subtitle)
                // Only an Enabled choice rewrites the selection parameters. The audio language is
                // resolved again so that applyPreferences gets both parts, and every other outcome
                // keeps the baseline set when the item was prepared.
                if (choice is SubtitleChoice.Enabled) {
                    val language = TrackSelectionResolver.resolveAudioLanguage(prefs)
                    player.trackSelectionParameters = TrackSelectionResolver.applyPreferences(
                        player.trackSelectionParameters,
                        language,
                        choice
                    )
                }
            }
        }
    }

    override fun onPlayerError(error: PlaybackException) {
        // En un stream en vivo, un error de decodificación hace caer a
        // LibVLC en vez de seguir reintentando con ExoPlayer.
        if (isLiveKind && LiveEngineWatchdog.isDecoderError(error.errorCode)) {
            // armWatchdog is true here because this branch requires a live stream. If VLC is
            // already active, switchToVlc returns at once, and the early return below still keeps
            // the error away from the supervisor.
            switchToVlc(
                armWatchdog = isLiveKind,
                watchdog = watchdog,
                player = player,
                extension = ext,
                vlcActive = useVlcState,
                job = retryJobState,
                supervisor = supervisorState,
                model = viewModel,
                playerUrl = url,
                hasFrame = vlcHasFrameState,
                lastTimeMs = vlcLastTimeMsState,
                context = context,
                engine = vlcState,
                scope = scope,
                vlcLastAdvance = vlcLastAdvanceAtMsState,
                store = liveEngineStore,
                id = id,
                handleActionRef = handleActionRef,
                initialSubtitleRuleApplied = initialSubtitleRuleAppliedState
            )
            // Returning here keeps a decoder error that triggers the switch from also counting as
            // a supervisor failure.
            return
        }
        // Any other error lets the supervisor decide between retrying, giving up or doing nothing,
        // based on the error time. handleAction then acts on that decision with the shared state.
        val action = supervisorState.value.onError(SystemClock.elapsedRealtime())
        handleAction(
            model = viewModel,
            scope = scope,
            watchdog = watchdog,
            player = player,
            retryJob = retryJobState,
            url = url,
            isLiveKind = isLiveKind,
            useVlc = useVlcState,
            vlcEngine = vlcState,
            vlcHasFrame = vlcHasFrameState,
            vlcLastTimeMs = vlcLastTimeMsState,
            context = context,
            vlcLastAdvanceAtMs = vlcLastAdvanceAtMsState,
            supervisor = supervisorState,
            liveEngineStore = liveEngineStore,
            id = id,
            handleActionRef = handleActionRef,
            initialSubtitleRuleApplied = initialSubtitleRuleAppliedState,
            action = action
        )
    }
}
