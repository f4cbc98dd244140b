/*
 * An auth-failure callback that does nothing when it is invoked.
 */
package cl.renribex.feature.settings

internal object SettingsNoOpAuthFailure : () -> Unit {
    override fun invoke() {
    }
}
