/*
 * A suspending clear-cache action that finishes at once without doing anything.
 */
package cl.renribex.feature.settings

internal class SettingsNoOpClearCache : suspend () -> Unit {
    override suspend fun invoke() {
    }
}
