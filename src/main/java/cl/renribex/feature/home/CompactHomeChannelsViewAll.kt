/*
 * No-argument action that navigates to HomeDestination.EN_VIVO through the given callback.
 */
package cl.renribex.feature.home

import cl.renribex.feature.home.components.HomeDestination

internal class CompactHomeChannelsViewAll(
    private val onNavigate: (HomeDestination) -> Unit,
) : () -> Unit {
    override fun invoke() = onNavigate(HomeDestination.EN_VIVO)
}
