/*
 * Draws the mobile player's touch overlays. MobileGestureLayer remembers a set of MutableState
 * holders and job slots, and passes them with the latest callbacks to a MobileGestureLoop that
 * awaitEachGesture runs for each gesture. Its Box then draws whatever the vertical and seek
 * indicator states hold. showVerticalIndicator and showSeekIndicator write those same kinds of
 * state and launch a coroutine that clears them, so an indicator disappears a fixed time after the
 * last write. TransientToast draws a centered message, and LockedOverlay routes every tap to one
 * callback while showing a lock badge.
 */
package cl.renribex.feature.player

import android.content.Context
import android.media.AudioManager
import androidx.compose.foundation.background
import androidx.compose.foundation.gestures.awaitEachGesture
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.VolumeUp
import androidx.compose.material.icons.filled.BrightnessMedium
import androidx.compose.material.icons.filled.Lock
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import cl.renribex.core.ui.theme.MtOnSurface
import cl.renribex.core.ui.theme.MtPrimary
import kotlin.math.roundToInt
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/** Tiempo en pantalla del indicador de brillo/volumen tras el último arrastre. */
private const val VERTICAL_INDICATOR_MS = 800L

/** Tiempo en pantalla del indicador "±N s" tras el último doble toque. */
private const val SEEK_INDICATOR_MS = 700L

/**
 * Capa de gestos táctiles del móvil sobre el video: toque simple, doble toque lateral para
 * saltar (acumulando "±N s"), arrastre vertical para brillo (mitad izquierda) o volumen (mitad
 * derecha) y, con [onChannelSwipe], swipe horizontal entre canales. Sin [enabled] no captura nada.
 */
@Composable
internal fun MobileGestureLayer(
    modifier: Modifier,
    enabled: Boolean,
    isLive: Boolean,
    seekable: Boolean,
    onSingleTap: () -> Unit,
    onSeek: (SeekSide) -> Unit,
    onChannelSwipe: ((Int) -> Unit)?,
) {
    val context = LocalContext.current
    // Walks the ContextWrapper chain to the hosting Activity, or gets null if there is none. It is
    // recomputed only when the context changes.
    val activity = remember(context) { context.findActivity() }
    // The safe cast yields null instead of throwing if the service is missing or of another type,
    // so the loop receives a nullable AudioManager.
    val audioManager = remember(context) { context.getSystemService(Context.AUDIO_SERVICE) as? AudioManager }
    val scope = rememberCoroutineScope()
    // Every holder is remembered, so it outlives recompositions and restarts of pointerInput. Each
    // indicator keeps its hide Job next to its state so a new show can cancel the pending hide.
    val verticalIndicatorJob = remember { mutableStateOf<Job?>(null) }
    val verticalIndicator = remember { mutableStateOf<VerticalIndicatorState?>(null) }
    // These holders carry tap and burst state from one gesture to the next, because a single loop
    // instance sees many gestures.
    val lastRawTap = remember { mutableStateOf<Pair<SeekSide, Long>?>(null) }
    val pendingSingleTapJob = remember { mutableStateOf<Job?>(null) }
    val burst = remember { mutableStateOf(DoubleTapAccumulator()) }
    val seekIndicatorJob = remember { mutableStateOf<Job?>(null) }
    val seekIndicator = remember { mutableStateOf<Pair<SeekSide, Int>?>(null) }
    // The pointerInput coroutine is long-lived, so it reads the callbacks through updated state
    // and always calls the newest lambdas without being restarted.
    val tap by rememberUpdatedState(onSingleTap)
    val seek by rememberUpdatedState(onSeek)
    val swipe by rememberUpdatedState(onChannelSwipe)
    // Only whether a swipe callback exists is used as a key, so passing a new lambda on each
    // recomposition does not restart gesture handling.
    val hasSwipe = onChannelSwipe != null

    // When disabled, no pointerInput is attached and touches reach whatever lies below, but
    // indicators already in state still draw. A change of isLive, seekable or hasSwipe restarts
    // the loop with the new values.
    Box(
        modifier = if (!enabled) modifier else modifier.pointerInput(isLive, seekable, hasSwipe) {
            // The loop object is built once per pointerInput run and awaitEachGesture invokes it
            // for each gesture in turn.
            awaitEachGesture(
                MobileGestureLoop(
                    isLive,
                    if (hasSwipe) { step: Int -> swipe?.invoke(step) } else null,
                    activity,
                    audioManager,
                    seekable,
                    { side -> seek(side) },
                    scope,
                    { tap() },
                    verticalIndicatorJob,
                    verticalIndicator,
                    lastRawTap,
                    pendingSingleTapJob,
                    burst,
                    seekIndicatorJob,
                    seekIndicator,
                ),
            )
        },
    ) {
        // The panel sits on the same side as the half that was dragged: brightness on the left
        // edge, volume on the right.
        verticalIndicator.value?.let { indicator ->
            val brightness = indicator.kind == VerticalIndicatorKind.BRIGHTNESS
            Column(
                modifier = Modifier
                    .align(if (brightness) Alignment.CenterStart else Alignment.CenterEnd)
                    .padding(horizontal = 48.dp)
                    .background(Color(0x99000000), RoundedCornerShape(12.dp))
                    .padding(horizontal = 14.dp, vertical = 12.dp),
                horizontalAlignment = Alignment.CenterHorizontally,
                verticalArrangement = Arrangement.spacedBy(8.dp),
            ) {
                Icon(
                    if (brightness) Icons.Filled.BrightnessMedium else Icons.AutoMirrored.Filled.VolumeUp,
                    contentDescription = if (brightness) "Brillo" else "Volumen",
                    tint = MtOnSurface,
                )
                // A 120 dp track whose fill is anchored at the bottom and grows upward. The
                // fraction is clamped to 0..1, the range fillMaxHeight accepts.
                Box(Modifier.width(6.dp).height(120.dp).background(Color(0x33FFFFFF), RoundedCornerShape(3.dp))) {
                    Box(
                        Modifier.align(Alignment.BottomCenter).fillMaxWidth()
                            .fillMaxHeight(indicator.fraction.coerceIn(0f, 1f))
                            .background(MtPrimary, RoundedCornerShape(3.dp)),
                    )
                }
                // The percentage uses the unclamped fraction rounded to a whole number. For
                // example, 0.456 × 100 = 45.6, which shows as 46%.
                Text("${(indicator.fraction * 100).roundToInt()}%", color = MtOnSurface, fontSize = 12.sp)
            }
        }
        // The label takes its sign from the side. For example, BACK with 20 shows "-20 s" at the
        // left edge, and any other side with 20 shows "+20 s" at the right.
        seekIndicator.value?.let { (side, seconds) ->
            Text(
                if (side == SeekSide.BACK) "-$seconds s" else "+$seconds s",
                modifier = Modifier
                    .align(if (side == SeekSide.BACK) Alignment.CenterStart else Alignment.CenterEnd)
                    .padding(horizontal = 64.dp)
                    .background(Color(0x99000000), RoundedCornerShape(24.dp))
                    .padding(horizontal = 18.dp, vertical = 10.dp),
                color = MtOnSurface,
                fontSize = 16.sp,
                fontWeight = FontWeight.Bold,
            )
        }
    }
}

/** Muestra el indicador de brillo/volumen con [fraction] y lo oculta poco después. */
internal fun showVerticalIndicator(
    scope: CoroutineScope,
    job: MutableState<Job?>,
    indicator: MutableState<VerticalIndicatorState?>,
    kind: VerticalIndicatorKind,
    fraction: Float,
) {
    // The new value is shown first, and then the earlier hide is cancelled so a timer started by
    // an older drag cannot blank this one. Each call restarts the full 800 ms countdown.
    indicator.value = VerticalIndicatorState(kind, fraction)
    job.value?.cancel()
    job.value = scope.launch {
        delay(VERTICAL_INDICATOR_MS)
        indicator.value = null
    }
}

/** Muestra el indicador "±[seconds] s" del lado [side] y lo oculta poco después. */
internal fun showSeekIndicator(
    scope: CoroutineScope,
    job: MutableState<Job?>,
    indicator: MutableState<Pair<SeekSide, Int>?>,
    side: SeekSide,
    seconds: Int,
) {
    // This follows the same pattern as the vertical indicator. Repeated double taps keep replacing
    // the label and pushing the hide 700 ms past the last one.
    indicator.value = side to seconds
    job.value?.cancel()
    job.value = scope.launch {
        delay(SEEK_INDICATOR_MS)
        indicator.value = null
    }
}

/** Aviso breve centrado (p. ej. el modo de aspecto elegido); null no muestra nada. */
@Composable
internal fun TransientToast(text: String?) {
    // With null, nothing is composed at all, not even the full-size Box.
    if (text == null) return
    Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
        Text(
            text,
            modifier = Modifier
                .background(Color(0x99000000), RoundedCornerShape(20.dp))
                .padding(horizontal = 20.dp, vertical = 10.dp),
            color = MtOnSurface,
            fontSize = 15.sp,
            fontWeight = FontWeight.Bold,
        )
    }
}

/** Pantalla bloqueada: captura todos los toques y se los pasa a [onTap] (doble toque desbloquea). */
@Composable
internal fun LockedOverlay(onTap: () -> Unit) {
    // Because pointerInput(Unit) never restarts, the tap handler reads onTap through updated state
    // to reach the newest callback.
    val tap by rememberUpdatedState(onTap)
    Box(
        modifier = Modifier
            .fillMaxSize()
            .pointerInput(Unit) { detectTapGestures(onTap = { tap() }) },
        contentAlignment = Alignment.TopEnd,
    ) {
        // This is a 44 dp circular badge in the top-end corner. It only displays the lock and has
        // no input handling of its own.
        Box(
            modifier = Modifier
                .padding(24.dp)
                .size(44.dp)
                .background(Color(0x66000000), RoundedCornerShape(22.dp)),
            contentAlignment = Alignment.Center,
        ) {
            Icon(Icons.Filled.Lock, contentDescription = "Pantalla bloqueada", tint = MtOnSurface, modifier = Modifier.size(22.dp))
        }
    }
}
