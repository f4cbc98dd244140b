/*
 * Fills a horizontal lazy row with a 104 dp poster card for each movie, treating a null list as
 * empty. Each card is keyed by movie id, and its click lambda is remembered per callback and
 * movie, so it is rebuilt only when either of them changes.
 */
package cl.renribex.core.ui.detail

import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import cl.renribex.core.ui.grid.MobilePosterGridItem
import cl.renribex.data.model.Movie

private class MobileActorSheetItems(
    private val titles: List<Movie>?,
    private val onOpen: (Movie) -> Unit,
) : (LazyListScope) -> Unit {
    override fun invoke(lazyRow: LazyListScope) {
        val list = titles ?: emptyList()
        lazyRow.itemsIndexed(
            items = list,
            key = { _: Int, movie: Movie -> movie.id },
        ) { _: Int, movie: Movie ->
            val onCardClick: () -> Unit = remember(onOpen, movie) {
                {
                    onOpen(movie)
                }
            }
            // isCam is true only when quality equals exactly "CAM", with the same letter case.
            MobilePosterGridItem(
                imageUrl = movie.posterUrl,
                title = movie.title,
                placeholderSeed = movie.posterPlaceholderSeed,
                isCam = movie.quality == "CAM",
                modifier = Modifier.width(104.dp),
                onClick = onCardClick,
            )
        }
    }
}
