package cl.renribex

internal class SettingsCheckForUpdates(
    private val container: AppContainer,
) : Function0<Unit> {
    override fun invoke() {
        container.updateController.checkNow()
    }
}
