/*
 * Suspending action that toggles one hero item in FavoritesStore. It builds a SavedItem from the
 * target's kind, id, title and ext plus the slide's image URL.
 */
package cl.renribex.feature.home

import cl.renribex.data.local.FavoritesStore
import cl.renribex.data.local.SavedItem
import cl.renribex.data.model.HeroSlide
import cl.renribex.data.model.PlayTarget

import kotlinx.coroutines.CoroutineScope

/** Alterna en favoritos el item del héroe. */
internal class HeroFavoriteToggle(
    private val store: FavoritesStore,
    private val target: PlayTarget,
    private val slide: HeroSlide,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // addedAt is the wall-clock time when invoke runs, not when this toggle object was built.
        store.toggle(
            SavedItem(
                kind = target.kind,
                id = target.id,
                title = target.title,
                imageUrl = slide.imageUrl,
                ext = target.ext,
                addedAt = System.currentTimeMillis(),
            ),
        )
    }
}
