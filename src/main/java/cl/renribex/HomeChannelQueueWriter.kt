/*
 * Replaces the shared live channel queue with the channels home opened. Channels whose target is
 * null are dropped; each kept one takes id and ext from its target, and name and logo from the
 * channel.
 */
package cl.renribex

import cl.renribex.data.model.Channel
import cl.renribex.feature.player.QueuedChannel

internal class HomeChannelQueueWriter(
    private val container: AppContainer,
) : (List<Channel>) -> Unit {
    override fun invoke(channels: List<Channel>) {
        container.liveChannelQueue.set(
            channels.mapNotNull { ch ->
                ch.target?.let { t ->
                    QueuedChannel(
                        id = t.id,
                        title = ch.name,
                        imageUrl = ch.logoUrl,
                        ext = t.ext,
                    )
                }
            },
        )
    }
}
