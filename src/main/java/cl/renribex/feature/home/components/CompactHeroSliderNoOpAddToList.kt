/*
 * Holds a slide callback that ignores its argument and does nothing.
 */
package cl.renribex.feature.home.components

import cl.renribex.data.model.HeroSlide

private val CompactHeroSliderNoOpAddToList: (HeroSlide) -> Unit = {

}
