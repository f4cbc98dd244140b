package cl.renribex.feature.settings

internal class SettingsTvChangePinClick(private val viewModel: SettingsViewModel) : () -> Unit {
    override fun invoke() {
        viewModel.onChangePinClicked()
    }
}
