package cl.renribex.feature.search

import cl.renribex.feature.home.components.HomeDestination

internal class SearchScreenSearchScreenClosure2x2x1x2x1(
    private val onNavigate: (HomeDestination) -> Unit
) : () -> Unit {
    override fun invoke() {
        onNavigate(HomeDestination.AJUSTES)
    }
}
