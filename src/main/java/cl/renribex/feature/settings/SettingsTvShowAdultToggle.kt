package cl.renribex.feature.settings

internal class SettingsTvShowAdultToggle(private val viewModel: SettingsViewModel) : (Boolean) -> Unit {
    override fun invoke(show: Boolean) {
        viewModel.onShowAdultToggled(show)
    }
}
