/*
 * A zero-argument bound reference that calls toggleFavorite on the stored view model; references
 * for the same view model compare equal by receiver and name.
 */
package cl.renribex.feature.series

import kotlin.jvm.internal.FunctionReferenceImpl

private class SeriesScreenToggleFavoriteRef(viewModel: SeriesViewModel) :
    FunctionReferenceImpl(0, viewModel, SeriesViewModel::class.java, "toggleFavorite", "toggleFavorite()V", 0),
    Function0<Unit> {

    override fun invoke() {
        (receiver as SeriesViewModel).toggleFavorite()
    }
}
