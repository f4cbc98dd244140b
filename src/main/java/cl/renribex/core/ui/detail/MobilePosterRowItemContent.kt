/*
 * Item content for a lazy poster row. It picks the movie at the given index and renders it as a
 * 112 dp mobile grid poster whose click opens that movie's play target.
 */
package cl.renribex.core.ui.detail

import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import cl.renribex.core.ui.grid.MobilePosterGridItem
import cl.renribex.data.model.Movie
import cl.renribex.data.model.PlayTarget

internal class MobilePosterRowItemContent(private val movies: List<Movie>, private val onOpen: (PlayTarget) -> Unit) {
    @Composable
    operator fun invoke(
        scope: LazyItemScope,
        index: Int,
    ) {
            // The row's item count must not exceed movies.size, or this index lookup throws.
            val movie = movies[index]
            // Click handler is remembered per movie and callback
            val onClick = remember(movie, onOpen) {
                {
                    val target = movie.target
                    // A movie without a target ignores the click instead of navigating.
                    if (target != null) {
                        onOpen(target)
                    }
                }
            }
            MobilePosterGridItem(movie.posterUrl, movie.title, movie.posterPlaceholderSeed, Modifier.width(112.dp), onClick = onClick)
    }
}
