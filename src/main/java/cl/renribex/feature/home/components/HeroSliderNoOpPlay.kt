/*
 * Holds a slide callback that does nothing with the slide passed in.
 */
package cl.renribex.feature.home.components

import cl.renribex.data.model.HeroSlide

private val HeroSliderNoOpPlay: (HeroSlide) -> Unit = {

}
