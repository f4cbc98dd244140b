package cl.renribex.feature.search

import cl.renribex.feature.home.components.HomeDestination

internal object SearchScreenSearchScreenClosure : (HomeDestination) -> Unit {
    override fun invoke(p1: HomeDestination) = Unit
}
