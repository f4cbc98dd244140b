/*
 * Default navigation callback of SearchScreen; it ignores the destination.
 */
package cl.renribex.feature.search

import cl.renribex.feature.home.components.HomeDestination

internal object SearchNavigateNoOp : (HomeDestination) -> Unit {
    override fun invoke(destination: HomeDestination) = Unit
}
