/*
 * A clock that returns the current wall-clock time in epoch milliseconds.
 */
package cl.renribex.feature.settings

internal object SettingsSystemClock : () -> Long {
    override fun invoke(): Long = System.currentTimeMillis()
}
