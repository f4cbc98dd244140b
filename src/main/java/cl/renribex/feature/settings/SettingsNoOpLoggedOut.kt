/*
 * Stateless singleton callback whose invocation does nothing, usable wherever a no-argument
 * handler is expected.
 */
package cl.renribex.feature.settings

internal object SettingsNoOpLoggedOut : () -> Unit {
    override fun invoke() {
    }
}
