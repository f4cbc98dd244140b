package cl.renribex.feature.settings

import cl.renribex.feature.home.components.HomeDestination

internal object SettingsScreenSettingsScreenClosure : (HomeDestination) -> Unit {
    override fun invoke(p1: HomeDestination) {
    }
}
