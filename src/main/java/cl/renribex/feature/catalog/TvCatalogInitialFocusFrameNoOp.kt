/*
 * Singleton that fits wherever a (Long) -> Unit callback is expected and holds no state.
 */
package cl.renribex.feature.catalog

/** Frame callback that ignores the frame time. */
internal object TvCatalogInitialFocusFrameNoOp : (Long) -> Unit {
    override fun invoke(frameTimeNanos: Long) {
    }
}
