/*
 * Holds a hero slide callback whose body is empty, so calls have no effect.
 */
package cl.renribex.feature.home.components

import cl.renribex.data.model.HeroSlide

private val HeroSliderNoOpOpenDetail: (HeroSlide) -> Unit = {

}
