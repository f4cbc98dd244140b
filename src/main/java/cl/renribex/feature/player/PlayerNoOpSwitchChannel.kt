/*
 * A callback that receives a QueuedChannel and does nothing with it.
 */
package cl.renribex.feature.player

internal object PlayerNoOpSwitchChannel : (QueuedChannel) -> Unit {
    override fun invoke(channel: QueuedChannel) {
        // Sin acción.
    }
}
