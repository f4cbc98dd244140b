/*
 * No-argument callback that forwards each invocation to the view model's onUpdateCatalogClicked.
 */
package cl.renribex.feature.settings

internal class SettingsMobileUpdateCatalogClick(private val viewModel: SettingsViewModel) : () -> Unit {
    override fun invoke() {
        viewModel.onUpdateCatalogClicked()
    }
}
