package cl.renribex.feature.settings

internal object SettingsViewModelClosure6 : () -> Long {
    override fun invoke(): Long = System.currentTimeMillis()
}
