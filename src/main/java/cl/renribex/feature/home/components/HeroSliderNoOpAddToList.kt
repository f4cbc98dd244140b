/*
 * Holds a callback that takes a hero slide and leaves it unused.
 */
package cl.renribex.feature.home.components

import cl.renribex.data.model.HeroSlide

private val HeroSliderNoOpAddToList: (HeroSlide) -> Unit = {

}
