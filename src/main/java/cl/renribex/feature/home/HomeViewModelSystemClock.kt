/*
 * Supplies the current wall-clock time in epoch milliseconds as a reusable function object.
 */
package cl.renribex.feature.home

internal object HomeViewModelSystemClock : () -> Long {
    override fun invoke(): Long = System.currentTimeMillis()
}
