/*
 * Play action for a hero slide that forwards slide.target, which may be null, to onItemClick.
 */
package cl.renribex.feature.home

import cl.renribex.data.model.HeroSlide
import cl.renribex.data.model.PlayTarget

internal class CompactHomeHeroPlay(
    private val onItemClick: (PlayTarget?) -> Unit,
) : (HeroSlide) -> Unit {
    override fun invoke(slide: HeroSlide) = onItemClick(slide.target)
}
