/*
 * Stateless object that can be passed as any (Long) -> Unit action parameter.
 */
package cl.renribex.feature.catalog

/** Frame callback that ignores the frame time. */
internal object ChannelGuideFocusFrameNoOp : (Long) -> Unit {
    override fun invoke(frameTimeNanos: Long) {
    }
}
