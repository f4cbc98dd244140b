/*
 * Draws the TV actor panel card at the given index as a poster card that opens its movie when
 * clicked. Only index 0 gets the shared focus requester, so requesting focus through it lands on
 * the first card. The click lambda is remembered per callback and movie.
 */
package cl.renribex.core.ui.detail

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester

import cl.renribex.data.model.Movie
import cl.renribex.feature.home.components.PosterCard

private class TvActorPanelItemContent(
    private val items: List<Movie>,
    private val firstFocus: FocusRequester,
    private val onOpen: (Movie) -> Unit,
) {
    @Composable
    operator fun invoke(lazyItemScope: LazyItemScope, index: Int) {
        val movie = items[index]
        // Solo la primera card recibe el foco inicial.
        val cardModifier = if (index == 0) {
            Modifier.focusRequester(firstFocus)
        } else {
            Modifier
        }
        val onCardClick: () -> Unit = remember(onOpen, movie) {
            {
                onOpen(movie)
            }
        }
        PosterCard(
            movie = movie,
            onClick = onCardClick,
            modifier = cardModifier,
        )
    }
}
