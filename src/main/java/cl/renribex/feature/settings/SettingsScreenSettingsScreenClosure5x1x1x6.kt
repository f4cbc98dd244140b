package cl.renribex.feature.settings

internal class SettingsScreenSettingsScreenClosure5x1x1x6(private val viewModel: SettingsViewModel) : () -> Unit {
    override fun invoke() {
        viewModel.onLogoutClicked()
    }
}
