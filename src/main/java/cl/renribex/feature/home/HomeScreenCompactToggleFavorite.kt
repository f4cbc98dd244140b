/*
 * Toggles a hero slide's favorite status by calling viewModel.onToggleFavorite with the slide.
 */
package cl.renribex.feature.home

import cl.renribex.data.model.HeroSlide

internal class HomeScreenCompactToggleFavorite(private val viewModel: HomeViewModel) : (HeroSlide) -> Unit {
    override fun invoke( slide : HeroSlide ) = viewModel.onToggleFavorite(slide)

}
