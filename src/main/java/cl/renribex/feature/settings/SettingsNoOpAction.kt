/*
 * A callback with no parameters that does nothing when it is invoked.
 */
package cl.renribex.feature.settings

internal object SettingsNoOpAction : () -> Unit {
    override fun invoke() {
    }
}
