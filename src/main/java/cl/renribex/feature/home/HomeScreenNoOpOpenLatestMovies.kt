/*
 * Open-latest-movies action that does nothing when invoked.
 */
package cl.renribex.feature.home

internal object HomeScreenNoOpOpenLatestMovies : () -> Unit {
    override fun invoke() = Unit
}
