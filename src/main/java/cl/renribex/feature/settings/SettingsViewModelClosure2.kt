package cl.renribex.feature.settings

internal object SettingsViewModelClosure2 : () -> Unit {
    override fun invoke() {
    }
}
