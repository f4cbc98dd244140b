package cl.renribex.feature.settings

internal class SettingsTvLogoutClick(private val viewModel: SettingsViewModel) : () -> Unit {
    override fun invoke() {
        viewModel.onLogoutClicked()
    }
}
