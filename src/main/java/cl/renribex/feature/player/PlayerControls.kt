/*
 * Draws the player's overlay layers: a black connecting screen with a spinner, an error screen
 * whose retry button takes focus, the playback controls drawn over the video, and a modal track
 * picker that handles D-pad keys. The controls overlay reads everything from PlayerUiState and
 * reports each user action through callbacks. The only state it keeps itself is the fraction the
 * seek bar is being dragged to. The error screen and the track picker both wait one frame after
 * entering composition before requesting focus. Two pure helpers at the end turn positions into a
 * bar fraction and a time label.
 */
package cl.renribex.feature.player

import android.view.KeyEvent
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.focusable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.AspectRatio
import androidx.compose.material.icons.filled.Audiotrack
import androidx.compose.material.icons.filled.ClosedCaption
import androidx.compose.material.icons.filled.FormatListBulleted
import androidx.compose.material.icons.filled.Forward10
import androidx.compose.material.icons.filled.Lock
import androidx.compose.material.icons.filled.Pause
import androidx.compose.material.icons.filled.PictureInPictureAlt
import androidx.compose.material.icons.filled.PlayArrow
import androidx.compose.material.icons.filled.Replay10
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.withFrameNanos
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.onPreviewKeyEvent
import androidx.compose.ui.input.key.type
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import cl.renribex.core.ui.focus.tvFocusable
import cl.renribex.core.ui.theme.MtOnSurface
import cl.renribex.core.ui.theme.MtOnSurfaceVariant
import cl.renribex.core.ui.theme.MtPrimary
import cl.renribex.core.ui.theme.MtSurface
import cl.renribex.data.epg.EpgFormat
import cl.renribex.feature.login.components.androidKeyCode

/**
 * Fills the whole area with opaque black, so no video frame shows through while the message is
 * visible.
 */
@Composable
internal fun ConnectingOverlay(text: String) {
    Box(modifier = Modifier.fillMaxSize().background(Color.Black), contentAlignment = Alignment.Center) {
        Column(horizontalAlignment = Alignment.CenterHorizontally, verticalArrangement = Arrangement.spacedBy(16.dp)) {
            CircularProgressIndicator(color = MtPrimary)
            Text(text, color = MtOnSurface, fontSize = 15.sp)
        }
    }
}

/**
 * The effect is keyed on Unit, so focus is requested once each time the overlay enters composition
 * and not on every recomposition. The message is shown above the retry button, with the optional
 * channels shortcut below it.
 */
@Composable
internal fun ErrorOverlay(
    message: String,
    onRetry: () -> Unit,
    onOpenChannels: (() -> Unit)? = null,
) {
    // Remembered so the instance attached to the button in RetryButton is the same one the effect
    // below asks for focus.
    val retryRequester = remember { FocusRequester() }
    // Focus the retry button so D-pad Enter triggers it.
    LaunchedEffect(Unit) {
        withFrameNanos {} // wait one frame so the button is laid out
        // If the requester is not attached to a focused node yet, requestFocus throws. runCatching
        // drops that error and the screen stays without initial focus instead of crashing.
        runCatching { retryRequester.requestFocus() }
    }
    Box(modifier = Modifier.fillMaxSize().background(Color.Black), contentAlignment = Alignment.Center) {
        Column(horizontalAlignment = Alignment.CenterHorizontally, verticalArrangement = Arrangement.spacedBy(24.dp)) {
            Text(message, color = MtOnSurfaceVariant, fontSize = 15.sp)
            RetryButton(retryRequester, onRetry)
            // Optional shortcut to the channel list.
            if (onOpenChannels != null) {
                // This shortcut uses plain clickable and gets no focus requester, so the initial
                // focus always lands on the retry button rather than here.
                Box(
                    modifier = Modifier
                        .clip(RoundedCornerShape(8.dp))
                        .clickable(onClick = onOpenChannels)
                        .padding(horizontal = 20.dp, vertical = 10.dp),
                ) { Text("VER OTROS CANALES", color = MtOnSurface, fontSize = 13.sp, fontWeight = FontWeight.Bold, letterSpacing = 0.8.sp) }
            }
        }
    }
}

/**
 * The requester passed in from ErrorOverlay is attached to this box, which is what lets the
 * overlay's effect give it focus.
 */
@Composable
private fun RetryButton(
    focusRequester: FocusRequester,
    onClick: () -> Unit,
) {
    // Remembered so tvFocusable receives the same interaction source across recompositions.
    val retryInteractions = remember { MutableInteractionSource() }
    Box(
        modifier = Modifier
            .focusRequester(focusRequester)
            .tvFocusable(retryInteractions, onClick = onClick, shape = RoundedCornerShape(8.dp))
            .background(MtPrimary, RoundedCornerShape(8.dp))
            .padding(horizontal = 28.dp, vertical = 14.dp),
    ) { Text("REINTENTAR", color = MtOnSurface, fontSize = 13.sp, fontWeight = FontWeight.Bold, letterSpacing = 0.8.sp) }
}

/**
 * Stateless apart from dragFraction. The top gradient bar is always drawn. The bottom area depends
 * on state.isLive: on-demand content gets the progress row, track chips and transport buttons,
 * while live content gets only the track chips. isTv decides whether the touch-only top actions
 * appear and whether unavailable track chips are hidden.
 */
@Composable
internal fun ControlsOverlay(
    state: PlayerUiState,
    onPlayPause: () -> Unit,
    onSeekBackward: () -> Unit,
    onSeekForward: () -> Unit,
    onOpenSubtitles: () -> Unit,
    onOpenAudio: () -> Unit,
    isTv: Boolean = true,
    // Aspect-ratio cycling and screen lock (shown only when not on TV).
    aspectMode: AspectMode = AspectMode.FIT,
    onCycleAspect: () -> Unit = {},
    onLock: () -> Unit = {},
    onOpenChannels: (() -> Unit)? = null,
    onSeekTo: ((Long) -> Unit)? = null,
    onEnterPip: (() -> Unit)? = null,
    onBack: (() -> Unit)? = null,
) {
    // Transient scrub fraction while the seek bar is being dragged; null otherwise.
    val dragFraction = remember { mutableStateOf<Float?>(null) }
    // The outer box stacks the top bar at TopStart, and the bottom sections align themselves to
    // BottomCenter inside it.
    Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.TopStart) {
        // The dark-to-transparent gradient keeps the white title readable over bright video.
        Box(
            modifier = Modifier.fillMaxWidth()
                .background(Brush.verticalGradient(listOf(Color(0xCC000000), Color.Transparent)))
                .padding(horizontal = 32.dp, vertical = 24.dp),
            contentAlignment = Alignment.TopStart,
        ) {
            // The title column takes weight 1f, so the back arrow and action buttons keep their
            // size and a long title is the part that gets squeezed.
            Row(modifier = Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
                // Back arrow, leftmost.
                if (onBack != null) {
                    // Shown only when a back callback is provided, and followed by its own spacer
                    // so the title is not crowded.
                    ControlIconButton(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "Atrás", onClick = onBack, size = 44.dp)
                    Spacer(Modifier.width(12.dp))
                }
                Column(
                    modifier = Modifier.weight(1f),
                    verticalArrangement = Arrangement.spacedBy(4.dp),
                    horizontalAlignment = Alignment.Start,
                ) {
                    Row(horizontalArrangement = Arrangement.spacedBy(12.dp), verticalAlignment = Alignment.CenterVertically) {
                        Text(state.title, color = MtOnSurface, fontSize = 20.sp, fontWeight = FontWeight.Bold)
                        if (state.isLive) {
                            Box(
                                modifier = Modifier.background(MtPrimary, RoundedCornerShape(4.dp))
                                    .padding(horizontal = 8.dp, vertical = 3.dp),
                                contentAlignment = Alignment.TopStart,
                            ) {
                                Text("EN VIVO", color = MtOnSurface, fontSize = 11.sp, fontWeight = FontWeight.Bold, letterSpacing = 0.6.sp)
                            }
                        }
                    }
                    // The program line needs both a current EPG program and live playback, so
                    // on-demand titles never show schedule text.
                    state.currentEpgProgram?.let { program ->
                        if (state.isLive) {
                            Text(
                                text = "${program.title} · ${EpgFormat.timeRange(program)}",
                                color = MtOnSurfaceVariant,
                                fontSize = 13.sp,
                                maxLines = 1,
                            )
                        }
                    }
                }
                // Top-bar actions shown only when not on TV: channels, PiP,
                // aspect ratio and lock, in one row.
                if (!isTv) {
                    // The channels and PiP buttons appear only when their callbacks are non-null.
                    // The aspect and lock buttons always appear in non-TV mode, because their
                    // callbacks default to empty lambdas.
                    Row(horizontalArrangement = Arrangement.spacedBy(12.dp), verticalAlignment = Alignment.Top) {
                        if (onOpenChannels != null) {
                            ControlIconButton(Icons.Filled.FormatListBulleted, contentDescription = "Canales", onClick = onOpenChannels, size = 40.dp)
                        }
                        if (onEnterPip != null) {
                            ControlIconButton(Icons.Filled.PictureInPictureAlt, contentDescription = "Ventana flotante", onClick = onEnterPip, size = 40.dp)
                        }
                        // The content description includes the current mode label, so
                        // accessibility services announce which aspect mode is active.
                        ControlIconButton(Icons.Filled.AspectRatio, contentDescription = "Ajuste de imagen: ${aspectMode.label}", onClick = onCycleAspect, size = 40.dp)
                        ControlIconButton(Icons.Filled.Lock, contentDescription = "Bloquear pantalla", onClick = onLock, size = 40.dp)
                    }
                }
            }
        }

        // Non-live content: progress row, track buttons and transport controls
        // at the bottom.
        if (!state.isLive) {
            // Read once here so the time label and the seek bar see the same value in this
            // composition. It is non-null only while a drag is in progress.
            val dragging = dragFraction.value
            Column(
                modifier = Modifier.align(Alignment.BottomCenter).fillMaxWidth()
                    .background(Brush.verticalGradient(listOf(Color.Transparent, Color(0xCC000000))))
                    .padding(horizontal = 32.dp, vertical = 20.dp),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
            ) {
                // Elapsed time, progress bar and total time on one row.
                Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.CenterVertically) {
                    // While dragging, the label previews the scrub target instead of the real
                    // position. For example, a fraction of 0.25 with a duration of 3,600,000 ms
                    // gives 900,000 ms, shown as "15:00".
                    val shownMs = dragging
                        ?.let { (it * state.durationMs).toLong() }
                        ?: state.positionMs
                    // The brighter color while dragging marks the label as a preview and not the
                    // current playback position.
                    Text(formatPlaybackTime(shownMs), color = if (dragging != null) MtOnSurface else MtOnSurfaceVariant, fontSize = 12.sp)
                    Spacer(Modifier.width(10.dp))
                    // The draggable bar needs a seek callback, a seekable stream and a positive
                    // duration. With a duration of 0, every drag would map to 0 ms, so that case
                    // falls back to the read-only indicator.
                    if (onSeekTo != null && state.seekable && state.durationMs > 0L) {
                        // Draggable seek bar; the position is committed on release.
                        val fraction = progressFraction(state.positionMs, state.durationMs)
                        // The first lambda stores each drag fraction, and it is the only place
                        // dragFraction is ever assigned. The second converts the released fraction
                        // to milliseconds: 0.5 of 120,000 ms seeks to 60,000.
                        MobileSeekBar(
                            fraction,
                            dragging,
                            { dragFraction.value = it },
                            { onSeekTo((it * state.durationMs).toLong()) },
                            Modifier.weight(1f),
                        )
                    } else {
                        // Read-only fallback. Through progressFraction, an unknown or zero
                        // duration shows an empty bar.
                        LinearProgressIndicator(
                            progress = { progressFraction(state.positionMs, state.durationMs) },
                            modifier = Modifier.weight(1f).height(4.dp), color = MtPrimary, trackColor = Color(0x33FFFFFF),
                        )
                    }
                    Spacer(Modifier.width(10.dp))
                    // A zero or negative duration is formatted as "00:00", because
                    // formatPlaybackTime clamps at zero.
                    Text(formatPlaybackTime(state.durationMs), color = MtOnSurfaceVariant, fontSize = 12.sp)
                }
                // Fixed spacing between the progress row, the track chips and the transport
                // buttons.
                Spacer(Modifier.height(14.dp))
                // On TV every track button is shown; elsewhere unavailable ones
                // are hidden.
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.Center,
                    verticalAlignment = Alignment.Top,
                ) { TracksRow(state, onOpenSubtitles, onOpenAudio, hideUnavailable = !isTv) }
                Spacer(Modifier.height(14.dp))
                // The 32dp spacing is centered, so the row stays centered when the two seek
                // buttons are left out.
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.spacedBy(32.dp, Alignment.CenterHorizontally),
                    verticalAlignment = Alignment.Top,
                ) {
                    // The seek buttons exist only for seekable content, while play/pause is always
                    // shown.
                    if (state.seekable) {
                        ControlIconButton(Icons.Filled.Replay10, contentDescription = "Retroceder 10 segundos", onClick = onSeekBackward)
                    }
                    // The icon and description follow isPlaying, so the button shows the action it
                    // will perform, not the current state.
                    ControlIconButton(
                        if (state.isPlaying) Icons.Filled.Pause else Icons.Filled.PlayArrow,
                        contentDescription = if (state.isPlaying) "Pausar" else "Reproducir",
                        onClick = onPlayPause,
                    )
                    if (state.seekable) {
                        ControlIconButton(Icons.Filled.Forward10, contentDescription = "Adelantar 10 segundos", onClick = onSeekForward)
                    }
                }
                // Shown under the transport row only while the state flag is set. The overlay
                // never clears the flag itself.
                if (state.seekWarningVisible) {
                    Spacer(Modifier.height(12.dp))
                    Text(
                        TEXT_SEEK_UNSUPPORTED,
                        modifier = Modifier.align(Alignment.CenterHorizontally),
                        color = MtOnSurface, fontSize = 13.sp,
                    )
                }
            }
        } else if (isTv || state.subtitlesAvailable || state.audioSelectionAvailable) {
            // Live: only the CC / Audio actions at the bottom. TV always shows
            // them; elsewhere only when a track choice exists.
            Row(
                modifier = Modifier.align(Alignment.BottomCenter).fillMaxWidth()
                    .background(Brush.verticalGradient(listOf(Color.Transparent, Color(0xCC000000))))
                    .padding(horizontal = 32.dp, vertical = 20.dp),
                horizontalArrangement = Arrangement.Center,
                verticalAlignment = Alignment.Top,
            ) { TracksRow(state, onOpenSubtitles, onOpenAudio, hideUnavailable = !isTv) }
        }
    }
}

/**
 * Holds the subtitle and audio chips, whose keyboard highlight comes from state fields rather than
 * Compose focus.
 */
@Composable
private fun TracksRow(
    state: PlayerUiState,
    onOpenSubtitles: () -> Unit,
    onOpenAudio: () -> Unit,
    // When true, a button without available tracks is not shown.
    hideUnavailable: Boolean = false,
) {
    Row(horizontalArrangement = Arrangement.spacedBy(16.dp), verticalAlignment = Alignment.Top) {
        // On TV the chip is always shown, and with no subtitles it reads "Sin subtítulos" and is
        // disabled. Elsewhere it is left out entirely.
        if (!hideUnavailable || state.subtitlesAvailable) {
            // The highlight needs both the tracks-row focus flag and a matching
            // focusedTrackButton, so moving focus out of the row clears both chips.
            TrackButtonChip(
                icon = Icons.Filled.ClosedCaption,
                label = if (state.subtitlesAvailable) "Subtítulos" else "Sin subtítulos",
                enabled = state.subtitlesAvailable,
                highlighted = state.tracksRowFocused && state.focusedTrackButton == TrackButton.SUBTITLES,
                onClick = onOpenSubtitles,
            )
        }
        // Same rule as the subtitle chip, applied to audio track choice.
        if (!hideUnavailable || state.audioSelectionAvailable) {
            TrackButtonChip(
                icon = Icons.Filled.Audiotrack,
                label = if (state.audioSelectionAvailable) "Audio" else "Una sola pista de audio",
                enabled = state.audioSelectionAvailable,
                highlighted = state.tracksRowFocused && state.focusedTrackButton == TrackButton.AUDIO,
                onClick = onOpenAudio,
            )
        }
    }
}

/**
 * highlighted controls only the background and enabled controls the tint and clickability, so a
 * disabled chip can still be drawn highlighted.
 */
@Composable
private fun TrackButtonChip(
    icon: ImageVector,
    label: String,
    enabled: Boolean,
    highlighted: Boolean,
    onClick: () -> Unit,
) {
    // The primary color marks the highlighted chip, and every other chip uses a translucent white
    // fill.
    val background = if (highlighted) MtPrimary else Color(0x33FFFFFF)
    val content = if (enabled) MtOnSurface else MtOnSurfaceVariant
    // background is applied before clickable, so the ripple is drawn inside the rounded fill.
    Row(
        modifier = Modifier
            .background(background, RoundedCornerShape(20.dp))
            .clickable(enabled = enabled, onClick = onClick)
            .padding(horizontal = 16.dp, vertical = 10.dp),
        horizontalArrangement = Arrangement.spacedBy(8.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The label doubles as the content description, so screen readers hear the same
        // availability text.
        Icon(imageVector = icon, contentDescription = label, modifier = Modifier.size(20.dp), tint = content)
        Text(label, color = content, fontSize = 13.sp, fontWeight = FontWeight.Medium)
    }
}

/**
 * The icon is always half the box size: 56dp gives 28dp and 40dp gives 20dp.
 */
@Composable
private fun ControlIconButton(
    icon: ImageVector,
    contentDescription: String,
    onClick: () -> Unit,
    // Transport buttons use the 56dp default; top-bar actions pass smaller sizes.
    size: Dp = 56.dp,
) {
    // The circular fill is set before clickable, and the whole square box is the touch target.
    Box(
        modifier = Modifier.size(size).background(Color(0x33FFFFFF), CircleShape).clickable(onClick = onClick),
        contentAlignment = Alignment.Center,
    ) {
        Icon(icon, contentDescription = contentDescription, modifier = Modifier.size(size * 0.5f), tint = MtOnSurface)
    }
}

/**
 * Divides the position by the duration and clamps to [0, 1]. For example, 30,000 of 120,000 ms
 * gives 0.25, a position past the end gives 1, and a duration of 0 or less gives 0.
 */
private fun progressFraction(positionMs: Long, durationMs: Long): Float =
    if (durationMs > 0L) (positionMs.toFloat() / durationMs).coerceIn(0f, 1f) else 0f

/**
 * The hours field appears only when needed. For example, 3,725,000 ms is 3725 s, shown as
 * "1:02:05", and 65,000 ms is shown as "01:05".
 */
private fun formatPlaybackTime(ms: Long): String {
    // Negative input is clamped to 0, and integer division drops the leftover milliseconds, so
    // 1,999 ms shows as 1 second.
    val totalSeconds = ms.coerceAtLeast(0L) / 1000
    val hours = totalSeconds / 3600
    val minutes = (totalSeconds % 3600) / 60
    val seconds = totalSeconds % 60
    return if (hours > 0) "%d:%02d:%02d".format(hours, minutes, seconds)
    else "%02d:%02d".format(minutes, seconds)
}

/**
 * The dialog column holds focus and handles up, down, select and back itself, with the highlighted
 * row kept as local state.
 */
@Composable
internal fun TrackSelectorDialog(
    title: String,
    rows: List<TrackDialogRow>,
    onSelect: (TrackDialogRow) -> Unit,
    onDismiss: () -> Unit,
) {
    val requester = remember { FocusRequester() }
    // Keyed on rows, so a new list resets the highlight to its selected row. indexOfFirst returns
    // -1 when no row is selected, which is clamped to 0.
    val highlightedIndex = remember(rows) {
        mutableStateOf(rows.indexOfFirst { it.isSelected }.coerceAtLeast(0))
    }
    // Waits one frame before requesting focus, like ErrorOverlay, so the column is attached first,
    // and any failure is ignored.
    LaunchedEffect(Unit) {
        withFrameNanos {}
        runCatching { requester.requestFocus() }
    }
    Box(
        modifier = Modifier.fillMaxSize().background(Color(0xAA000000)),
        contentAlignment = Alignment.Center,
    ) {
        // The focus requester and focusable are set on the column itself, so key events reach
        // onPreviewKeyEvent without any row needing focus.
        Column(
            modifier = Modifier
                .widthIn(min = 260.dp, max = 420.dp).heightIn(max = 420.dp)
                .background(MtSurface, RoundedCornerShape(12.dp))
                .focusRequester(requester)
                .focusable()
                .onPreviewKeyEvent { keyEvent ->
                    if (keyEvent.type != KeyEventType.KeyDown) return@onPreviewKeyEvent false
                    // Only key-down events reach here, so a held key repeats the move and the
                    // matching key-up passes through unhandled.
                    when (keyEvent.androidKeyCode()) {
                        KeyEvent.KEYCODE_DPAD_UP -> {
                            // Clamped at the top, so pressing up on the first row leaves it
                            // highlighted.
                            highlightedIndex.value = (highlightedIndex.value - 1).coerceAtLeast(0)
                            true
                        }
                        KeyEvent.KEYCODE_DPAD_DOWN -> {
                            // Without this guard, an empty list would give (0+1).coerceAtMost(-1)
                            // = -1, because lastIndex is -1.
                            if (rows.isNotEmpty()) {
                                // Clamped at lastIndex, so pressing down on the last row keeps it
                                // highlighted.
                                highlightedIndex.value = (highlightedIndex.value + 1).coerceAtMost(rows.lastIndex)
                            }
                            true
                        }
                        KeyEvent.KEYCODE_DPAD_CENTER, KeyEvent.KEYCODE_ENTER -> {
                            // getOrNull does nothing when the list is empty. The dialog does not
                            // close itself here, and what follows a selection is left to onSelect.
                            rows.getOrNull(highlightedIndex.value)?.let(onSelect)
                            true
                        }
                        KeyEvent.KEYCODE_BACK -> {
                            // Back is consumed by returning true, so it does not also reach the
                            // screen behind the dialog.
                            onDismiss()
                            true
                        }
                        else -> false
                    }
                }
                .padding(vertical = 12.dp),
        ) {
            // The title stays fixed above the list, which scrolls within the 420dp height cap.
            Text(title, color = MtOnSurface, fontSize = 16.sp, fontWeight = FontWeight.Bold, modifier = Modifier.padding(horizontal = 20.dp, vertical = 8.dp))
            // Each item gets its own index and the shared highlight state, so key presses here and
            // item rendering use the same value.
            LazyColumn {
                itemsIndexed(rows) { index, row ->
                    TrackDialogItem(row, index, highlightedIndex, onSelect)
                }
            }
            // A touch-only close action that calls the same onDismiss as the Back key.
            Text(
                "CERRAR",
                color = MtOnSurfaceVariant,
                fontSize = 12.sp,
                fontWeight = FontWeight.Bold,
                letterSpacing = 0.6.sp,
                modifier = Modifier.align(Alignment.CenterHorizontally).clickable(onClick = onDismiss).padding(12.dp),
            )
        }
    }
}
