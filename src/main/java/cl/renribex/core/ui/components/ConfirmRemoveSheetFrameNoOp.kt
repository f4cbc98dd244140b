/*
 * Frame callback that takes the frame time in nanoseconds and does nothing with it.
 */
package cl.renribex.core.ui.components

internal object ConfirmRemoveSheetFrameNoOp : (Long) -> Unit {
    override fun invoke(frameTimeNanos: Long) {}
}
