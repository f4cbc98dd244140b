/*
 * Holds a callback that takes a hero slide and performs no action.
 */
package cl.renribex.feature.home.components

import cl.renribex.data.model.HeroSlide

private val CompactHeroSliderNoOpOpenDetail: (HeroSlide) -> Unit = {

}
