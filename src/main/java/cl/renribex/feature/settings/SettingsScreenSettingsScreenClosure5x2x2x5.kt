package cl.renribex.feature.settings

internal class SettingsScreenSettingsScreenClosure5x2x2x5(private val viewModel: SettingsViewModel) : (Boolean) -> Unit {
    override fun invoke(p1: Boolean) {
        viewModel.onShowAdultToggled(p1)
    }
}
