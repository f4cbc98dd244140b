/*
 * Forwards a phone click to the view model's onLogoutClicked.
 */
package cl.renribex.feature.settings

internal class SettingsMobileLogoutClick(private val viewModel: SettingsViewModel) : () -> Unit {
    override fun invoke() {
        viewModel.onLogoutClicked()
    }
}
