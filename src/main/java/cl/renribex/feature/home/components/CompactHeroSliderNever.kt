/*
 * Holds a slide predicate that returns false for every slide.
 */
package cl.renribex.feature.home.components

import cl.renribex.data.model.HeroSlide

private val CompactHeroSliderNever: (HeroSlide) -> Boolean = { false }
