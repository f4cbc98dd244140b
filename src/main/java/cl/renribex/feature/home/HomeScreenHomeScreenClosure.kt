package cl.renribex.feature.home

import cl.renribex.feature.home.components.HomeDestination

internal object HomeScreenHomeScreenClosure : (HomeDestination) -> Unit {
    override fun invoke(destination: HomeDestination) = Unit
}
