/*
 * Function object taking a Long named as a frame time in nanoseconds; it does nothing.
 */
package cl.renribex.feature.home

internal object TvHomeInitialFocusFrameNoOp : (Long) -> Unit {
    override fun invoke(frameTimeNanos: Long) {}
}
