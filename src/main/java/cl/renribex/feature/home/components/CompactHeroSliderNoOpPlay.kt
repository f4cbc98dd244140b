/*
 * Holds a slide callback that does nothing with the slide it receives.
 */
package cl.renribex.feature.home.components

import cl.renribex.data.model.HeroSlide

private val CompactHeroSliderNoOpPlay: (HeroSlide) -> Unit = {

}
