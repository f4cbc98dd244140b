/*
 * Settings callback that starts an immediate update check through the container.
 */
package cl.renribex

internal class SettingsCheckForUpdates(
    private val container: AppContainer,
) : () -> Unit {
    override fun invoke() {
        container.updateController.checkNow()
    }
}
