/*
 * Opens the player from favorites. For live targets it first rebuilds the shared channel queue
 * from favorite items, so zapping moves between live favorites.
 */
package cl.renribex

import androidx.navigation.NavHostController

import cl.renribex.data.model.PlayKind
import cl.renribex.data.model.PlayTarget
import cl.renribex.feature.player.QueuedChannel

internal class FavoritesOpenPlayer(
    private val container: AppContainer,
    private val nav: NavHostController,
) : (PlayTarget) -> Unit {
    override fun invoke(target: PlayTarget) {
        // Only LIVE favorites, in store order, go into the queue. Other kinds leave the existing
        // queue unchanged.
        if (target.kind == PlayKind.LIVE) {
            val queue =
                container.favoritesStore.items.value
                    .filter { it.kind == PlayKind.LIVE }
                    .map { QueuedChannel(it.id, it.title, it.imageUrl, it.ext) }
            container.liveChannelQueue.set(queue)
        }
        nav.navigate(Routes.player(target))
    }
}
