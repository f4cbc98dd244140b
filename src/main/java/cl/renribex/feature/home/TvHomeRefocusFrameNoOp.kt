/*
 * Function object that receives a frame time in nanoseconds and performs no action.
 */
package cl.renribex.feature.home

internal object TvHomeRefocusFrameNoOp : (Long) -> Unit {
    override fun invoke(frameTimeNanos: Long) {}
}
