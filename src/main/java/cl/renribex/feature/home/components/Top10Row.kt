/*
 * Draws a "Top 10" row that shows at most ten movies with a large outlined rank number behind each
 * poster. Top10Row picks poster sizes, padding and spacing from the compact flag, numbers the
 * items, and hands them to ContentRow, which calls Top10Item for each entry. Top10Item layers the
 * number under the poster card and shifts the card right so part of the number stays visible.
 */
package cl.renribex.feature.home.components

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import cl.renribex.core.ui.theme.HomeMetrics
import cl.renribex.core.ui.theme.MtOnSurfaceVariant
import cl.renribex.data.model.Movie

@Composable
fun Top10Row(
    title: String,
    items: List<Movie>,
    compact: Boolean,
    onItemClick: (Movie) -> Unit,
) {
    // An empty list renders nothing at all, not even the title.
    if (items.isEmpty()) return
    val posterWidth = if (compact) HomeMetrics.posterWidthCompact else HomeMetrics.PosterWidth
    val posterHeight = if (compact) HomeMetrics.posterHeightCompact else HomeMetrics.PosterHeight
    ContentRow(
        title = title,
        items = items.take(10).withIndex().toList(),
        horizontalPadding = PaddingValues(horizontal = if (compact) 0.dp else 48.dp),
        itemSpacing = if (compact) 4 else 10,
        onItemClick = { onItemClick(it.value) },
    ) { indexed, onClick ->
        Top10Item(
            rank = indexed.index + 1,
            movie = indexed.value,
            posterWidth = posterWidth,
            posterHeight = posterHeight,
            compact = compact,
            onClick = onClick,
        )
    }
}

@Composable
private fun Top10Item(
    rank: Int,
    movie: Movie,
    posterWidth: Dp,
    posterHeight: Dp,
    compact: Boolean,
    onClick: () -> Unit,
) {
    val numberFontSize = if (compact) 104.sp else 170.sp
    // Horizontal shift of the poster so the outlined rank number stays visible
    val numberOffset = when (rank) {
        1 -> if (compact) 30.dp else 50.dp
        // "10" is the only two-digit rank, so it gets the widest shift, for example 130.dp against
        // 74.dp for ranks 2 to 9 in the regular layout.
        10 -> if (compact) 78.dp else 130.dp
        else -> if (compact) 44.dp else 74.dp
    }

    // Children draw in order, so the poster is drawn over the number and only the part left of
    // numberOffset shows.
    Box(contentAlignment = Alignment.TopStart) {
        // Making this box 6.dp taller than the poster, with bottom alignment, places the number's
        // bottom slightly below the poster's bottom edge.
        Box(
            modifier = Modifier.height(posterHeight + 6.dp),
            contentAlignment = Alignment.BottomStart,
        ) {
            Text(
                text = rank.toString(),
                style = TextStyle(
                    color = MtOnSurfaceVariant,
                    fontSize = numberFontSize,
                    fontWeight = FontWeight.Black,
                    lineHeight = numberFontSize,
                    drawStyle = Stroke(width = if (compact) 5f else 8f),
                ),
                modifier = Modifier.padding(bottom = 0.dp),
            )
        }
        PosterCard(
            movie = movie,
            modifier = Modifier
                .padding(start = numberOffset)
                .width(posterWidth),
            onClick = onClick,
            width = posterWidth,
            height = posterHeight,
        )
    }
}
