/*
 * Forwards a phone click to the view model's onChangePinClicked.
 */
package cl.renribex.feature.settings

internal class SettingsMobileChangePinClick(private val viewModel: SettingsViewModel) : () -> Unit {
    override fun invoke() {
        viewModel.onChangePinClicked()
    }
}
