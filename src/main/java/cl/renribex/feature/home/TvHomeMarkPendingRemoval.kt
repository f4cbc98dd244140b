package cl.renribex.feature.home

import androidx.compose.runtime.MutableState
import cl.renribex.data.model.Movie

internal class TvHomeMarkPendingRemoval(
    private val movie: Movie,
    private val pendingRemoval: MutableState<Movie?>,
) : () -> Unit {
    // Marca la película como pendiente de quitar.
    override fun invoke() {
        pendingRemoval.value = movie
    }
}
