/*
 * Passes the new switch value unchanged to the view model's onShowAdultToggled.
 */
package cl.renribex.feature.settings

internal class SettingsMobileShowAdultToggle(private val viewModel: SettingsViewModel) : (Boolean) -> Unit {
    override fun invoke(show: Boolean) {
        viewModel.onShowAdultToggled(show)
    }
}
