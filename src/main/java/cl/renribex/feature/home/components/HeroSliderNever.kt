/*
 * Holds a slide predicate that answers false for any slide given.
 */
package cl.renribex.feature.home.components

import cl.renribex.data.model.HeroSlide

private val HeroSliderNever: (HeroSlide) -> Boolean = { false }
