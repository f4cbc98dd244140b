package cl.renribex.feature.settings

internal object SettingsScreenSettingsConfirmDialogClosure1x1x1 : (Long) -> Unit {
    override fun invoke(p1: Long) {
    }
}
