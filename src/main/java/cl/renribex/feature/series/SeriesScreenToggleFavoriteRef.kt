/*
 * A zero-argument bound reference that calls toggleFavorite on the stored view model; references
 * for the same view model compare equal by receiver and name.
 */
package cl.renribex.feature.series

internal data class SeriesScreenToggleFavoriteRef(private val viewModel: SeriesViewModel) :
    () -> Unit {

    override fun invoke() {
        viewModel.toggleFavorite()
    }
}
