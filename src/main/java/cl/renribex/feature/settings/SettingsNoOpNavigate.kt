/*
 * Default onNavigate of SettingsScreen; ignores the destination it receives.
 */
package cl.renribex.feature.settings

import cl.renribex.feature.home.components.HomeDestination

internal object SettingsNoOpNavigate : (HomeDestination) -> Unit {
    override fun invoke(destination: HomeDestination) {
    }
}
