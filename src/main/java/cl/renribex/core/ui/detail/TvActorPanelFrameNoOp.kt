/*
 * Private frame callback that receives the frame time and does nothing.
 */
package cl.renribex.core.ui.detail

private class TvActorPanelFrameNoOp : (Long) -> Unit {
    override fun invoke(frameTimeNanos: Long) {
    }
}
