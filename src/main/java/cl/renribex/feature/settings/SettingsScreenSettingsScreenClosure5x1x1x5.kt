package cl.renribex.feature.settings

internal class SettingsScreenSettingsScreenClosure5x1x1x5(private val viewModel: SettingsViewModel) : (Boolean) -> Unit {
    override fun invoke(p1: Boolean) {
        viewModel.onShowAdultToggled(p1)
    }
}
