package cl.renribex.feature.settings

internal object SettingsViewModelClosure4 : () -> Nothing? {
    override fun invoke(): Nothing? = null
}
