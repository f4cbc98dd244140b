/*
 * Binds one MovieViewModel so each invocation forwards to its toggleFavorite call.
 */
package cl.renribex.feature.movie

internal class MovieScreenToggleFavoriteLambda(
    private val viewModel: MovieViewModel,
) : () -> Unit {
    override fun invoke() {
        viewModel.toggleFavorite()
    }
}
