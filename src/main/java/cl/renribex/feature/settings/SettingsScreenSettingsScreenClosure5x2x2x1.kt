package cl.renribex.feature.settings

internal class SettingsScreenSettingsScreenClosure5x2x2x1(private val viewModel: SettingsViewModel) : () -> Unit {
    override fun invoke() {
        viewModel.onUpdateCatalogClicked()
    }
}
