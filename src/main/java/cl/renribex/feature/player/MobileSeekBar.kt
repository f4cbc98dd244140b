/*
 * Draws a 28 dp tall seek bar and turns taps and horizontal drags into fractions of its width. Two
 * pointerInput blocks split the work: a tap commits a fraction at once, while a drag reports each
 * position through onDrag and commits only on release. The bar draws dragFraction while the parent
 * passes one back, so the thumb follows the finger instead of playback, and it grows during a
 * drag.
 */
package cl.renribex.feature.player

import androidx.compose.foundation.background
import androidx.compose.foundation.gestures.detectHorizontalDragGestures
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.unit.dp
import cl.renribex.core.ui.theme.MtPrimary
import java.util.concurrent.atomic.AtomicReference

/**
 * Barra de progreso arrastrable del móvil: [fraction] es la posición reproducida y
 * [dragFraction] la del arrastre en curso (null sin arrastre). Mientras se arrastra informa
 * [onDrag]; al soltar (o al tocar la barra) confirma con [onCommit] y limpia el arrastre.
 */
@Composable
internal fun MobileSeekBar(
    fraction: Float,
    dragFraction: Float?,
    onDrag: (Float?) -> Unit,
    onCommit: (Float) -> Unit,
    modifier: Modifier = Modifier,
) {
    val drag by rememberUpdatedState(onDrag)
    val commit by rememberUpdatedState(onCommit)
    // The drag position wins over playback while present. For example, fraction 0.3 with
    // dragFraction 0.8 draws 0.8, and a value outside 0..1 is clamped.
    val shown = (dragFraction ?: fraction).coerceIn(0f, 1f)
    Box(
        modifier = modifier
            .height(28.dp)
            .pointerInput(Unit) {
                // The width is floored at 1 px so a zero-width layout cannot divide by zero. For
                // example, a tap at x = 150 on a 600 px bar commits 0.25.
                detectTapGestures { offset ->
                    commit((offset.x / size.width.coerceAtLeast(1)).coerceIn(0f, 1f))
                }
            }
            .pointerInput(Unit) {
                // Holds the in-progress fraction across the drag callbacks. A fresh holder is
                // created whenever this pointerInput block starts.
                val current = AtomicReference<Float?>(null)
                // Drag start takes its fraction from the touch point. Drag end commits only if a
                // value is still held and then reports null. Cancel clears without committing, so
                // an interrupted drag leaves playback where it was.
                detectHorizontalDragGestures(
                    onDragStart = { offset ->
                        current.set((offset.x / size.width.coerceAtLeast(1)).coerceIn(0f, 1f))
                        drag(current.get())
                    },
                    onDragEnd = {
                        current.getAndSet(null)?.let { commit(it) }
                        drag(null)
                    },
                    onDragCancel = {
                        current.set(null)
                        drag(null)
                    },
                    onHorizontalDrag = MobileSeekBarDragHandler(current, this) { drag(it) },
                )
            },
        contentAlignment = Alignment.CenterStart,
    ) {
        Box(Modifier.fillMaxWidth().height(4.dp).background(Color(0x33FFFFFF), RoundedCornerShape(2.dp)))
        Box(Modifier.fillMaxWidth(shown).height(4.dp).background(MtPrimary, RoundedCornerShape(2.dp)))
        Box(Modifier.fillMaxWidth(shown), contentAlignment = Alignment.CenterEnd) {
            // The thumb grows from 12 dp to 16 dp whenever a drag fraction is present.
            Box(Modifier.size(if (dragFraction != null) 16.dp else 12.dp).background(MtPrimary, CircleShape))
        }
    }
}
