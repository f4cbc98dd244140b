package cl.renribex.feature.home

import cl.renribex.feature.home.components.HomeDestination

internal class HomeScreenCompactHomeClosure5x1x2x1x1(
    private val onNavigate: (HomeDestination) -> Unit,
) : () -> Unit {
    override fun invoke() = onNavigate(HomeDestination.AJUSTES)
}
