package cl.renribex.feature.home

import cl.renribex.data.model.HeroSlide
import cl.renribex.data.model.PlayTarget

internal class HomeScreenCompactHomeClosure5x1x1x1x1(
    private val onItemClick: (PlayTarget?) -> Unit,
) : (HeroSlide) -> Unit {
    override fun invoke(slide: HeroSlide) = onItemClick(slide.target)
}
