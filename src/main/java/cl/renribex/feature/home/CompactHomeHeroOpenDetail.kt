/*
 * Opens a hero slide by passing its PlayTarget, which may be null, to onCardClick.
 */
package cl.renribex.feature.home

import cl.renribex.data.model.HeroSlide
import cl.renribex.data.model.PlayTarget

internal class CompactHomeHeroOpenDetail(
    private val onCardClick: (PlayTarget?) -> Unit,
) : (HeroSlide) -> Unit {
    override fun invoke(slide: HeroSlide) = onCardClick(slide.target)
}
