/*
 * A (Long) -> Unit callback that ignores its value and does nothing.
 */
package cl.renribex.feature.player

internal object PlayerFocusReturnFrameNoOp : (Long) -> Unit {
    override fun invoke(value: Long) {
        // Sin acción.
    }
}
