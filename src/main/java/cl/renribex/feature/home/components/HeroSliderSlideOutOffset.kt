/*
 * Gives an exiting slide a target offset of minus one eighth of its width. For example, 800 gives
 * -100, and 7 truncates to 0.
 */
package cl.renribex.feature.home.components

internal val HeroSliderSlideOutOffset: (Int) -> Int = { -it / 8 }
