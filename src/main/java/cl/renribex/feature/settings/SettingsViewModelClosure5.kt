package cl.renribex.feature.settings

internal object SettingsViewModelClosure5 : () -> Unit {
    override fun invoke() {
    }
}
