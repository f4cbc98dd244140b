/*
 * Holds a focus-change callback that takes a string and a flag and ignores both.
 */
package cl.renribex.feature.home.components

private val HeroSliderNoFocusChange: (String, Boolean) -> Unit = { _, _ -> }
