/*
 * Decides whether a hero slide is a favorite by looking up its target's (kind, id) pair in the
 * current favoriteIds.
 */
package cl.renribex.feature.home

import androidx.compose.runtime.State

import cl.renribex.data.model.HeroSlide

internal class HomeScreenTvIsFavorite(
    private val state: State<HomeUiState>,
) : (HeroSlide) -> Boolean {
    override fun invoke(slide: HeroSlide): Boolean {
        // A slide without a target is never a favorite.
        val target = slide.target ?: return false
        val current = state.value
        return current.favoriteIds.contains(target.kind to target.id)
    }
}
