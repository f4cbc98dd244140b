/*
 * Defines how the hero slider swaps slides. The new slide fades in while moving in from an eighth
 * of its width to the right. The old slide fades out while moving an eighth to the left. All four
 * animations run together over 180 ms, so the swap finishes as one step.
 */
package cl.renribex.feature.home.components

import androidx.compose.animation.AnimatedContentTransitionScope
import androidx.compose.animation.ContentTransform
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.slideInHorizontally
import androidx.compose.animation.slideOutHorizontally
import androidx.compose.animation.togetherWith
import androidx.compose.animation.core.tween

import cl.renribex.data.model.HeroSlide

private val HeroSliderTransition: AnimatedContentTransitionScope<HeroSlide>.() -> ContentTransform = {
    (fadeIn(tween(180)) + slideInHorizontally(tween(180), initialOffsetX = HeroSliderSlideInOffset)) togetherWith
            (fadeOut(tween(180)) + slideOutHorizontally(tween(180), targetOffsetX = HeroSliderSlideOutOffset))
}
