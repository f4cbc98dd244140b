/*
 * Handles a seek bar drag move: it consumes the change, stores the pointer's x as a clamped
 * fraction of the bar width, and reports that value to onDrag.
 */
package cl.renribex.feature.player

import androidx.compose.ui.input.pointer.PointerInputChange
import androidx.compose.ui.input.pointer.PointerInputScope
import java.util.concurrent.atomic.AtomicReference

internal class MobileSeekBarDragHandler(
    private val current: AtomicReference<Float?>,
    private val scope: PointerInputScope,
    private val onDrag: (Float) -> Unit,
) : (PointerInputChange, Float) -> Unit {

    override fun invoke(change: PointerInputChange, dragAmount: Float) {
        change.consume()
        // Fraction of the bar width under the pointer, clamped to [0, 1].
        current.set((change.position.x / scope.size.width).coerceIn(0f, 1f))
        onDrag(current.get()!!)
    }
}
