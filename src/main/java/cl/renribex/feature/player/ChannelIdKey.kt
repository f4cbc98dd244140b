/*
 * Builds a list item key from a queued channel's id and ignores its index.
 */
package cl.renribex.feature.player

internal object ChannelIdKey : (Int, QueuedChannel) -> Any {
    override fun invoke(index: Int, ch: QueuedChannel): Any = ch.id
}
