/*
 * Click action for a channel row: it calls onDismiss when the row is the current channel and
 * otherwise calls onSelect with that channel.
 */
package cl.renribex.feature.player

internal class ChannelRowClick(
    private val current: Boolean,
    private val onDismiss: () -> Unit,
    private val onSelect: (QueuedChannel) -> Unit,
    private val channel: QueuedChannel,
) : () -> Unit {
    override fun invoke() {
        if (current) onDismiss() else onSelect(channel)
    }
}
