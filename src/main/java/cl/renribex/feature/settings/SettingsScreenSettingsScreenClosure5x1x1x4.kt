package cl.renribex.feature.settings

internal class SettingsScreenSettingsScreenClosure5x1x1x4(private val viewModel: SettingsViewModel) : () -> Unit {
    override fun invoke() {
        viewModel.onChangePinClicked()
    }
}
