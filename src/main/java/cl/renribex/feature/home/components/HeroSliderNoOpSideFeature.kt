/*
 * Holds a callback that takes a side feature and does nothing with it.
 */
package cl.renribex.feature.home.components

import cl.renribex.data.model.SideFeature

private val HeroSliderNoOpSideFeature: (SideFeature) -> Unit = {

}
