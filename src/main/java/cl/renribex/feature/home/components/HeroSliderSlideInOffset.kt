/*
 * Gives an entering slide a start offset of one eighth of its width. For example, 800 gives 100,
 * and 7 truncates to 0.
 */
package cl.renribex.feature.home.components

internal val HeroSliderSlideInOffset: (Int) -> Int = { it / 8 }
