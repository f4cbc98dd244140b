/*
 * Draws one focusable episode row: a 16:9 thumbnail beside a text column. The thumbnail falls back
 * from the episode's image to the series backdrop and then to a seeded placeholder, with a thin
 * progress track over its bottom edge. One progress value drives both the bar width and the
 * watched mark, so it is read as a fraction of the episode. Gaining focus calls onFocus, and
 * activation goes through tvFocusable with onClick.
 */
package cl.renribex.feature.series

import androidx.compose.foundation.background
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import cl.renribex.core.ui.components.RemoteImage
import cl.renribex.core.ui.focus.tvFocusable
import cl.renribex.core.ui.theme.mtOnSurface
import cl.renribex.core.ui.theme.mtOnSurfaceVariant
import cl.renribex.core.ui.theme.mtPrimary
import cl.renribex.core.ui.theme.mtSurfaceHigh
import cl.renribex.data.xtream.CatalogRules
import cl.renribex.data.xtream.XtEpisode
import cl.renribex.feature.home.components.ArtPlaceholder

/**
 * Fila de un episodio: miniatura (la del episodio o, si no trae, el fondo de la serie) con la
 * barra de progreso, y a su lado número, título, duración y sinopsis. [progress] es null cuando
 * el episodio no tiene historial; desde [SeriesResume.WATCHED_RATIO] se marca como visto.
 */
@Composable
fun EpisodeCard(
    episode: XtEpisode,
    backdropUrl: String?,
    artSeed: Int,
    progress: Float?,
    modifier: Modifier = Modifier,
    onFocus: () -> Unit = {},
    onClick: () -> Unit,
) {
    // One interaction source per card, remembered so that tvFocusable gets the same instance on
    // every recomposition.
    val interactionSource = remember { MutableInteractionSource() }
    // A null progress is never watched. With progress 0.9, the mark appears only if WATCHED_RATIO
    // is at most 0.9.
    val watched = progress != null && progress >= SeriesResume.WATCHED_RATIO
    // The focus listener and tvFocusable come before clip, background and padding, so they act on
    // the full card bounds, while the 8dp padding insets only the children.
    Row(
        modifier = modifier
            .fillMaxWidth()
            .onFocusChanged { if (it.isFocused) onFocus() }
            .tvFocusable(interactionSource, onClick, RoundedCornerShape(10.dp))
            .clip(RoundedCornerShape(10.dp))
            .background(mtSurfaceHigh)
            .padding(8.dp),
        horizontalArrangement = Arrangement.spacedBy(14.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // Only the width is fixed; aspectRatio derives the height, 150 × 9 / 16 ≈ 84.4dp.
        Box(
            modifier = Modifier
                .width(150.dp)
                .aspectRatio(16f / 9f)
                .clip(RoundedCornerShape(8.dp)),
        ) {
            // The episode image wins, then the series backdrop; when both are null the url passed
            // on is null.
            RemoteImage(
                url = episode.image ?: backdropUrl,
                contentDescription = null,
                modifier = Modifier.fillMaxSize(),
            ) {
                // Placeholder slot handed to RemoteImage, filling the whole thumbnail; the same
                // artSeed gives ArtPlaceholder the same seed.
                ArtPlaceholder(seed = artSeed, modifier = Modifier.fillMaxSize())
            }
            // Barra de progreso sobre el borde inferior de la miniatura.
            if (progress != null && progress > 0f) {
                // Null or zero progress draws no track at all; only a positive value shows it.
                Box(
                    modifier = Modifier
                        .align(Alignment.BottomStart)
                        .fillMaxWidth()
                        .height(3.dp)
                        .background(Color(0x66FFFFFF)),
                ) {
                    // The inner bar takes progress as a width fraction of the 150dp track, so 0.25
                    // fills 37.5dp.
                    Box(
                        modifier = Modifier
                            .fillMaxHeight()
                            .fillMaxWidth(progress)
                            .background(mtPrimary),
                    )
                }
            }
        }
        Column(
            modifier = Modifier.weight(1f),
            verticalArrangement = Arrangement.spacedBy(4.dp),
        ) {
            // Passes an empty prefix to CatalogRules.episodeDisplayTitle along with the episode's
            // own title and number; long results are cut to one line with an ellipsis.
            Text(
                text = CatalogRules.episodeDisplayTitle("", episode.title, episode.number),
                color = mtOnSurface,
                fontSize = 14.sp,
                fontWeight = FontWeight.Bold,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
            )
            // Null parts drop out, so the list holds the duration, the watched mark, both, or
            // nothing.
            val meta = listOfNotNull(episode.durationLabel, if (watched) "✓ Visto" else null)
            // With neither part present no Text is emitted, so the column gets no empty line and
            // no extra 4dp gap.
            if (meta.isNotEmpty()) {
                // Two parts are joined with a spaced middle dot: the duration first, then "✓
                // Visto".
                Text(text = meta.joinToString("  ·  "), color = mtOnSurfaceVariant, fontSize = 11.sp)
            }
            // A null or blank plot is skipped entirely, so no empty two-line block takes space.
            episode.plot?.takeIf { it.isNotBlank() }?.let {
                Text(
                    text = it,
                    color = mtOnSurfaceVariant,
                    fontSize = 12.sp,
                    lineHeight = 16.sp,
                    maxLines = 2,
                    overflow = TextOverflow.Ellipsis,
                )
            }
        }
    }
}
