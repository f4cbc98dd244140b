package cl.renribex

import cl.renribex.feature.catalog.CatalogListItem
import cl.renribex.feature.player.QueuedChannel

/** Al abrir un canal, la lista visible pasa a ser la cola de zapping del player. */
internal class CatalogChannelQueueWriter(
    private val container: AppContainer,
) : (List<CatalogListItem>) -> Unit {
    override fun invoke(items: List<CatalogListItem>) {
        container.liveChannelQueue.set(
            items.map { QueuedChannel(it.id, it.title, it.imageUrl, it.ext) },
        )
    }
}
