package cl.renribex.feature.settings

internal object SettingsScreenSettingsScreenClosure2 : () -> Unit {
    override fun invoke() {
    }
}
