package cl.renribex

internal class AppNavHostAppNavHostSettingsViewModelClosure3x3x22x1(
    private val container: AppContainer,
) : suspend () -> Unit {
    override suspend fun invoke() {
        container.clearCache()
    }
}
