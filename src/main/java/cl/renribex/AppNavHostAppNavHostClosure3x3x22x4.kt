package cl.renribex

internal class AppNavHostAppNavHostClosure3x3x22x4(
    private val container: AppContainer,
) : Function0<Unit> {
    override fun invoke() {
        container.updateController.checkNow()
    }
}
