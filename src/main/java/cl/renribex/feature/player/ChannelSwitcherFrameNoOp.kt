/*
 * Function object that takes a Long value and has no effect.
 */
package cl.renribex.feature.player

internal object ChannelSwitcherFrameNoOp : (Long) -> Unit {
    override fun invoke(value: Long) = Unit
}
