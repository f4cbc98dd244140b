/*
 * Handles one pointer gesture per invocation, from the first down to the release, and classifies
 * it as a channel swipe, a vertical brightness or volume drag, a seek tap or a single tap. Swipes
 * and drags are decided inside the move loop and consume pointer changes; taps are decided only
 * after release. Tap history, the burst and all jobs live in caller-owned MutableStates, so they
 * carry over between invocations. Each new gesture needs a new invocation.
 */
package cl.renribex.feature.player

import android.app.Activity
import android.media.AudioManager
import android.os.SystemClock
import androidx.compose.foundation.gestures.awaitFirstDown
import androidx.compose.runtime.MutableState
import androidx.compose.ui.input.pointer.AwaitPointerEventScope
import androidx.compose.ui.input.pointer.positionChange
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlin.math.abs

/**
 * Loop de eventos de los gestos táctiles móviles: swipe horizontal entre
 * canales, doble toque para saltar, arrastre vertical para brillo (mitad
 * izquierda) o volumen (mitad derecha) y toque simple.
 */
internal class MobileGestureLoop(
    private val isLive: Boolean,
    private val onChannelSwipe: ((Int) -> Unit)?,
    private val activity: Activity?,
    private val audioManager: AudioManager?,
    private val seekable: Boolean,
    private val onSeek: (SeekSide) -> Unit,
    private val scope: CoroutineScope,
    private val onSingleTap: () -> Unit,
    private val verticalIndicatorJob: MutableState<Job?>,
    private val verticalIndicator: MutableState<VerticalIndicatorState?>,
    private val lastRawTap: MutableState<Pair<SeekSide, Long>?>,
    private val pendingSingleTapJob: MutableState<Job?>,
    private val burst: MutableState<DoubleTapAccumulator>,
    private val seekIndicatorJob: MutableState<Job?>,
    private val seekIndicator: MutableState<Pair<SeekSide, Int>?>,
) : suspend (AwaitPointerEventScope) -> Unit {

    override suspend fun invoke(pointerScope: AwaitPointerEventScope) {
        // AwaitPointerEventScope solo admite llamadas suspendidas sobre su propio receptor.
        val track: suspend AwaitPointerEventScope.() -> Unit = { trackMobileGestures() }
        track.invoke(pointerScope)
    }

    /**
     * Once a swipe or a drag is chosen it stays chosen for the rest of the gesture, because the
     * loop never clears either flag.
     */
    private suspend fun AwaitPointerEventScope.trackMobileGestures() {
        // requireUnconsumed false lets a down that another handler already consumed still start a
        // gesture here.
        val down = awaitFirstDown(requireUnconsumed = false)
        val startX = down.position.x
        val width = size.width.toFloat()
        // The side is fixed by the first touch point: a down left of the midpoint controls
        // brightness even if the finger later crosses over.
        val isBrightnessSide = startX < width / 2f
        // start holds the brightness or volume fraction in 0..1, read when the drag begins; the
        // totals add up all movement since the down.
        var start = 0f
        var totalDx = 0f
        var totalDy = 0f
        var dragged = false
        var swipedChannel = false
        while (true) {
            val event = awaitPointerEvent()
            // The loop ends when the tracked pointer is missing from the event or has been lifted.
            val change = event.changes.firstOrNull { it.id == down.id } ?: break
            if (!change.pressed) break
            val pan = change.positionChange()
            totalDx += pan.x
            totalDy += pan.y
            // El swipe horizontal entre canales se decide antes del umbral de
            // brillo/volumen (18 px).
            if (!dragged && !swipedChannel && isLive && onChannelSwipe != null &&
                abs(totalDx) > 40f && abs(totalDx) > abs(totalDy) * 1.5f
            ) {
                // For example, totalDx -50 with totalDy 20 passes both tests (50 > 40 and 50 > 30)
                // and starts a swipe; with totalDy 40 the same swipe would need more than 60.
                swipedChannel = true
            }
            if (swipedChannel) {
                // Consuming the change keeps other handlers from acting on the swipe's moves, and
                // skipping the rest means a swipe never adjusts brightness or volume.
                change.consume()
                continue
            }
            // A drag needs more than 18 px of vertical travel that also exceeds the horizontal
            // travel; the current level is read once here as the baseline.
            if (!dragged && abs(totalDy) > 18f && abs(totalDy) > abs(totalDx)) {
                start = if (isBrightnessSide) {
                    // A negative screenBrightness, meaning no window override, or a missing
                    // activity or window falls back to 0.5.
                    activity?.window?.attributes?.screenBrightness?.takeUnless { it < 0f } ?: 0.5f
                } else {
                    audioManager?.let {
                        // Max volume is held at 1 or more so the division cannot be by zero; for
                        // example, volume 6 of 15 gives a start of 0.4.
                        val max = it.getStreamMaxVolume(AudioManager.STREAM_MUSIC).coerceAtLeast(1)
                        it.getStreamVolume(AudioManager.STREAM_MUSIC).toFloat() / max
                    } ?: 0.5f
                }
                dragged = true
            }
            // Until a drag begins, moves only add to the totals and stay unconsumed.
            if (!dragged) continue
            change.consume()
            // Dragging up makes totalDy negative and raises the level, and a drag of the full
            // height spans the whole range. For example, start 0.4 and totalDy -300 on a 1000 px
            // tall area give 0.7. The height floor of 1 avoids dividing by zero.
            val next = (start - totalDy / size.height.toFloat().coerceAtLeast(1f)).coerceIn(0f, 1f)
            if (isBrightnessSide) {
                activity?.window?.let { window ->
                    val params = window.attributes
                    // The window brightness never goes below 0.02, though the indicator still
                    // receives the unclamped value down to 0; the attributes are reassigned
                    // because the window applies them only on assignment.
                    params.screenBrightness = next.coerceIn(0.02f, 1f)
                    window.attributes = params
                }
                showVerticalIndicator(
                    scope, verticalIndicatorJob, verticalIndicator,
                    VerticalIndicatorKind.BRIGHTNESS, next
                )
            } else {
                audioManager?.let {
                    val max = it.getStreamMaxVolume(AudioManager.STREAM_MUSIC).coerceAtLeast(1)
                    // For example, next 0.7 with max 15 gives 10 (10.5 truncated); flags 0 sets
                    // the volume without showing the system volume UI.
                    it.setStreamVolume(
                        AudioManager.STREAM_MUSIC,
                        (next * max).toInt().coerceIn(0, max),
                        0
                    )
                }
                showVerticalIndicator(
                    scope, verticalIndicatorJob, verticalIndicator,
                    VerticalIndicatorKind.VOLUME, next
                )
            }
        }
        // A vertical drag ends the gesture with no tap handling.
        if (dragged) return
        if (swipedChannel) {
            // The channel changes only after more than 160 px of total horizontal travel: a
            // leftward swipe passes 1 and a rightward one passes -1. Swipes between 40 and 160 px
            // change nothing.
            if (abs(totalDx) > 160f) onChannelSwipe?.invoke(if (totalDx < 0f) 1 else -1)
            return
        }
        // elapsedRealtime is monotonic, so changes to the wall clock cannot stretch or shrink the
        // double-tap window.
        val nowMs = SystemClock.elapsedRealtime()
        // Seek sides apply only to seekable content that is not live.
        val side = if (!isLive && seekable) {
            seekSideForTap(startX, width)
        } else {
            null
        }
        // Without a side, the single tap fires at once instead of waiting out the double-tap
        // window.
        if (side == null) {
            onSingleTap()
            return
        }
        val rawPrev = lastRawTap.value
        // A tap on the same side within DOUBLE_TAP_WINDOW_MS of the previous raw tap counts as a
        // seek tap; any other tap waits as a possible single tap.
        if (rawPrev != null && rawPrev.first == side && nowMs - rawPrev.second <= DOUBLE_TAP_WINDOW_MS) {
            // Cancels the delayed single tap queued by the earlier tap so that it does not fire.
            pendingSingleTapJob.value?.cancel()
            // A tap that continues a burst on the same side within the window extends it through
            // next; otherwise a new burst starts at DOUBLE_TAP_STEP_SECONDS.
            burst.value = if (burst.value.side == side && nowMs - burst.value.lastTapAtMs <= DOUBLE_TAP_WINDOW_MS) {
                burst.value.next(side, nowMs)
            } else {
                DoubleTapAccumulator(side = side, totalSeconds = DOUBLE_TAP_STEP_SECONDS, lastTapAtMs = nowMs)
            }
            // onSeek runs once for every tap in the burst, so each extra tap seeks again.
            onSeek(side)
            showSeekIndicator(scope, seekIndicatorJob, seekIndicator, side, burst.value.totalSeconds)
            // Updating the timestamp lets third and later taps continue the chain, each measured
            // from the tap before it.
            lastRawTap.value = side to nowMs
        } else {
            lastRawTap.value = side to nowMs
            // The single tap fires only after a full window passes with no matching second tap; it
            // then clears the tap history and resets the burst to its default values.
            pendingSingleTapJob.value = scope.launch {
                delay(DOUBLE_TAP_WINDOW_MS)
                onSingleTap()
                lastRawTap.value = null
                burst.value = DoubleTapAccumulator()
            }
        }
    }
}
