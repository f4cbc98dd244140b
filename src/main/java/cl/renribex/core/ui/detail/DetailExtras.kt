/*
 * Builds the lower sections of a detail screen: a cast row, a wrapping poster grid and a
 * related-content row. DetailCastRow feeds people, or people made from bare names, into ContentRow
 * and draws each entry with CastChip. CastChip paints the person's initials on a colour derived
 * from the name and lays a remote photo over them when a URL exists. DetailRecommendedRow uses
 * ContentRow on TV and MobilePosterRow, a LazyRow with a title, on mobile. Each poster click
 * forwards the movie's target to onOpen only when that target is not null.
 */
package cl.renribex.core.ui.detail

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import cl.renribex.core.ui.components.RemoteImage
import cl.renribex.core.ui.focus.tvFocusable
import cl.renribex.core.ui.grid.mobilePosterColumns
import cl.renribex.core.ui.grid.MobilePosterGridItem
import cl.renribex.core.ui.theme.mtOnSurface
import cl.renribex.core.ui.theme.mtOnSurfaceVariant
import cl.renribex.data.model.Movie
import cl.renribex.data.model.PlayTarget
import cl.renribex.data.tmdb.TmdbPerson
import cl.renribex.feature.home.components.ContentRow

/** Reparto — reusa la fila de ContentRow. */
@Composable
fun DetailCastRow(
    people: List<TmdbPerson>,
    fallbackNames: List<String>,
    horizontalPadding: Dp,
    onPersonClick: ((TmdbPerson) -> Unit)? = null,
    title: String = "REPARTO"
) {
    // Real people win. The name list is used only when the people list is empty, with the other
    // two TmdbPerson constructor arguments set to null.
    val items = if (people.isNotEmpty()) people else fallbackNames.map { TmdbPerson(it, null, null) }
    // With no people and no names, the whole section, title included, is left out.
    if (items.isEmpty()) return
    // Only the first 20 entries are shown. A click reaches onPersonClick only when the person has
    // a non-null id, so entries without one are inert.
    ContentRow(
        title = title,
        items = items.take(20),
        horizontalPadding = PaddingValues(horizontal = horizontalPadding),
        onItemClick = { person ->
            if (person.id != null) onPersonClick?.invoke(person)
        }
    ) { person, onClick ->
        CastChip(person, onClick)
    }
}

/**
 * Sizes posters from the screen width so that exactly `columns` of them fit per line of the
 * FlowRow.
 */
@OptIn(ExperimentalLayoutApi::class)
@Composable
fun MobilePosterGrid(movies: List<Movie>, horizontalPadding: Dp, onOpen: (PlayTarget) -> Unit) {
    val screenWidthDp = LocalConfiguration.current.screenWidthDp
    val columns = mobilePosterColumns(screenWidthDp)
    val spacing = 10.dp
    // Width per item is the screen width minus both side paddings and the gaps between columns,
    // split evenly. For example, 400dp with 16dp padding and 3 columns gives (400 − 32 − 20) / 3 −
    // 0.5 = 115.5dp. The 0.5dp trim keeps a full line just under the available width. `spacing`
    // must match the spacedBy value below, or the line no longer fits.
    val itemWidth = (((screenWidthDp.dp - (horizontalPadding * 2) - (spacing * (columns - 1))) / columns) - 0.5.dp)

    FlowRow(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = horizontalPadding),
        horizontalArrangement = Arrangement.spacedBy(10.dp),
        verticalArrangement = Arrangement.spacedBy(14.dp),
        maxItemsInEachRow = Int.MAX_VALUE
    ) {
        // Movies without a target still render but do nothing when clicked. maxItemsInEachRow is
        // unbounded, so wrapping is decided by itemWidth alone.
        movies.forEach { movie ->
            MobilePosterGridItem(
                imageUrl = movie.posterUrl,
                title = movie.title,
                placeholderSeed = movie.posterPlaceholderSeed,
                modifier = Modifier.width(itemWidth),
                onClick = { movie.target?.let(onOpen) }
            )
        }
    }
}

/**
 * "Contenido relacionado". TV: fila horizontal de ContentRow. Móvil: fila horizontal de pósters.
 */
@Composable
fun DetailRecommendedRow(
    title: String,
    movies: List<Movie>,
    isTv: Boolean,
    horizontalPadding: Dp,
    onOpen: (PlayTarget) -> Unit
) {
    // An empty list draws nothing, not even the title.
    if (movies.isEmpty()) return
    if (isTv) {
        ContentRow(
            title = title,
            items = movies,
            horizontalPadding = PaddingValues(horizontal = horizontalPadding),
            onItemClick = { it.target?.let(onOpen) }
        ) { movie, onClick ->
            MobilePosterGridItem(
                imageUrl = movie.posterUrl,
                title = movie.title,
                placeholderSeed = movie.posterPlaceholderSeed,
                modifier = Modifier,
                onClick = onClick
            )
        }
    } else {
        MobilePosterRow(
            title = title,
            movies = movies,
            horizontalPadding = horizontalPadding,
            onOpen = onOpen
        )
    }
}

/**
 * Shows a fixed-width, focusable chip with a round avatar and the name, plus the character when
 * known.
 */
@Composable
fun CastChip(person: TmdbPerson, onClick: () -> Unit) {
    val name = person.name
    // Remembered so that the same interaction source survives recomposition and keeps
    // tvFocusable's focus state tied to this chip.
    val src = remember { MutableInteractionSource() }
    Row(
        modifier = Modifier
            .width(150.dp)
            .clip(RoundedCornerShape(10.dp))
            .tvFocusable(onClick = onClick, interactionSource = src,
                shape = RoundedCornerShape(10.dp))
            .padding(6.dp),
        horizontalArrangement = Arrangement.spacedBy(10.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Layers two children in the avatar. The initials are drawn first, and any photo fills the
        // same circle on top, covering them once it loads.
        Box(
            modifier = Modifier
                .size(44.dp)
                .clip(CircleShape)
                .background(colorFor(name))
                .border(1.dp, mtOnSurface.copy(alpha = 0.35f), CircleShape),
            contentAlignment = Alignment.Center
        ) {
            Text(
                text = initialsOf(name),
                color = mtOnSurface,
                fontSize = 14.sp,
                fontWeight = FontWeight.Bold
            )
            person.photoUrl?.let { url ->
                RemoteImage(
                    url = url,
                    contentDescription = null,
                    modifier = Modifier
                        .matchParentSize()
                        .clip(CircleShape)
                ) {
                    // Sin placeholder propio: las iniciales quedan visibles debajo.
                }
            }
        }
        Column {
            Text(name, color = mtOnSurface, fontSize = 12.sp, fontWeight = FontWeight.SemiBold,
                maxLines = 2, overflow = TextOverflow.Ellipsis)
            // A null or blank character name shows no second line.
            person.character?.takeIf { it.isNotBlank() }?.let {
                Text(
                    it,
                    color = mtOnSurfaceVariant,
                    fontSize = 11.sp,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis
                )
            }
        }
    }
}

/**
 * Takes the first letter of the first two whitespace-separated words, upper-cased. "  ana  maría
 * lópez" gives "AM", a single word "x" gives "X", and a blank name gives "?".
 */
private fun initialsOf(name: String): String {
    val parts = name.trim().split(Regex("\\s+")).filter { it.isNotBlank() }
    return when {
        parts.isEmpty() -> "?"
        parts.size == 1 -> parts[0].take(1).uppercase()
        else -> (parts[0].take(1) + parts[1].take(1)).uppercase()
    }
}

private fun colorFor(name: String): Color {
    // hashCode can be negative, so the first % yields −359..359, and adding 360 before the second
    // % maps it to 0..359. A hash of −725 becomes −5, then 355. The same name always gets the same
    // hue. Saturation and value are fixed.
    val hue = (name.hashCode() % 360 + 360) % 360
    return Color.hsv(hue.toFloat(), 0.5f, 0.55f)
}

@Composable
fun MobilePosterRow(
    title: String,
    movies: List<Movie>,
    horizontalPadding: Dp,
    onOpen: (PlayTarget) -> Unit
) {
    // The top padding separates this row from the section above it.
    Column(modifier = Modifier.fillMaxWidth().padding(top = 18.dp)) {
        Text(
            text = title,
            color = mtOnSurface,
            fontSize = 15.sp,
            fontWeight = FontWeight.Bold,
            modifier = Modifier.padding(horizontal = horizontalPadding)
        )
        // One gap value spaces both the title from the row and the posters from each other.
        val gap = 10.dp
        LazyRow(
            modifier = Modifier.fillMaxWidth().padding(top = gap),
            contentPadding = PaddingValues(horizontal = horizontalPadding),
            horizontalArrangement = Arrangement.spacedBy(gap)
        ) {
            // The item count equals movies.size, so every index handed to the key and content
            // lambdas is a valid position in `movies`.
            items(
                count = movies.size,
                key = MobilePosterRowKey(movies),
                itemContent = { index -> MobilePosterRowItemContent(movies, onOpen)(this, index) }
            )
        }
    }
}
