/*
 * Renders continue-watching cards. Removing a card only stores its movie in the shared
 * pendingRemoval state.
 */
package cl.renribex.feature.home

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember

import cl.renribex.data.model.Movie
import cl.renribex.feature.home.components.ContinueWatchingCard

internal class CompactHomeContinueWatchingCard(
    private val pendingRemoval: MutableState<Movie?>,
) {
    /**
     * The remove lambda is remembered per movie, so a card keeps the same instance while its movie
     * stays the same.
     */
    @Composable
    operator fun invoke(
        movie: Movie,
        onClick: () -> Unit,
    ) {
        // Marks this movie as pending removal.
        val onRemove: () -> Unit = remember(movie) { { pendingRemoval.value = movie } }
        ContinueWatchingCard(movie, onClick, onRemove)
    }
}
