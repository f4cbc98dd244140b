/*
 * Renders two focusable cards for a TV-style home screen, one for a live channel and one for a
 * movie poster. Each card keeps a local focused flag, fed by onFocusChanged, that switches its
 * background and some accents. Click and focus handling go to tvFocusable, along with a remembered
 * interaction source. Artwork loads through RemoteImage, with ArtPlaceholder given as the
 * placeholder content. Optional data such as the current program, progress, quality chip and meta
 * line decide which rows appear, and progress values are clamped before they size a bar.
 */
package cl.renribex.feature.home.components

import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import cl.renribex.core.ui.components.RemoteImage
import cl.renribex.core.ui.focus.tvFocusable
import cl.renribex.core.ui.theme.HomeMetrics
import cl.renribex.core.ui.theme.MtLiveIndicator
import cl.renribex.core.ui.theme.MtOnSurface
import cl.renribex.core.ui.theme.MtOnSurfaceVariant
import cl.renribex.core.ui.theme.MtOutline
import cl.renribex.core.ui.theme.MtSurface
import cl.renribex.core.ui.theme.MtSurfaceHigher
import cl.renribex.core.ui.theme.MtPrimary
import cl.renribex.data.model.Channel
import cl.renribex.data.model.Movie

/**
 * Fixed-size channel tile: a row with the logo, the name and category and a pulsing dot, then the
 * current program and a progress track when the channel has them.
 */
@Composable
fun ChannelCard(
    channel: Channel,
    modifier: Modifier = Modifier,
    onClick: () -> Unit = {},
) {
    // Mirrors focus so the background and progress bar colour can change; set by onFocusChanged
    // ahead of the focus target, so it lags focus by one recomposition.
    var focused by remember { mutableStateOf(false) }
    // Remembered so the same source survives recompositions and is the one tvFocusable receives on
    // every pass.
    val interactionSource = remember { MutableInteractionSource() }
    // Width and height come first, so the tile stays at the HomeMetrics size whatever its text.
    // clip precedes background so the fill follows the 10dp rounded corners instead of a square
    // box.
    Column(
        modifier = modifier
            .width(HomeMetrics.ChannelCardWidth)
            .height(HomeMetrics.ChannelCardHeight)
            .onFocusChanged { focused = it.isFocused }
            .tvFocusable(
                interactionSource = interactionSource,
                onClick = onClick,
                shape = RoundedCornerShape(10.dp),
                focusScale = 1.055f,
            )
            .clip(RoundedCornerShape(10.dp))
            .background(if (focused) MtSurfaceHigher else MtSurface),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(start = 10.dp, top = 10.dp, end = 10.dp),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.spacedBy(10.dp),
        ) {
            RemoteImage(
                url = channel.logoUrl,
                contentDescription = null,
                modifier = Modifier.size(52.dp),
                contentScale = ContentScale.Fit,
                placeholder = {
                    ArtPlaceholder(
                        seed = channel.logoPlaceholderSeed,
                        modifier = Modifier.size(52.dp),
                        cornerRadius = 8.dp,
                        label = channel.name,
                        false,
                        glassOverlayAlpha = 0.16f,
                    )
                },
            )
            // weight(1f) gives the text column whatever width the 52dp logo, the 7dp dot and the
            // two 10dp gaps leave. Long names therefore ellipsize rather than push the dot off the
            // tile.
            Column(modifier = Modifier.weight(1f)) {
                Text(
                    text = channel.name,
                    color = MtOnSurface,
                    fontSize = 12.sp,
                    fontWeight = FontWeight.Bold,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis,
                )
                Text(
                    text = channel.category,
                    color = MtOnSurfaceVariant,
                    fontSize = 10.sp,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis,
                )
            }
            // Drawn for every channel; nothing in the channel data turns it off.
            LiveDot()
        }
        // The program line appears only when currentProgram is non-null. An empty string still
        // adds a padded blank line.
        channel.currentProgram?.let { program ->
            Text(
                text = program,
                modifier = Modifier.padding(horizontal = 10.dp, vertical = 6.dp),
                color = MtOnSurfaceVariant,
                fontSize = 10.sp,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
            )
        }
        // Any non-null progress shows the outline track, so 0f draws an empty track. PosterCard,
        // by contrast, hides its bar at 0f.
        channel.progress?.let { progress ->
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(3.dp)
                    .background(MtOutline),
            ) {
                // The fill fraction is clamped. For example, 0.4 fills 40% of the track, 1.3
                // becomes 1.0 (full) and -0.1 becomes 0 (empty). Its colour switches to MtPrimary
                // while focused.
                Box(
                    modifier = Modifier
                        .fillMaxWidth(progress.coerceIn(0f, 1f))
                        .height(3.dp)
                        .background(if (focused) MtPrimary else MtLiveIndicator),
                )
            }
        }
    }
}

/**
 * Pulsing live marker: alpha runs from 1 down to 0.25 over 900 ms and back again in reverse. That
 * makes a 1.8 s cycle that repeats for as long as the dot stays composed.
 */
@Composable
private fun LiveDot() {
    val infiniteTransition = rememberInfiniteTransition(label = "liveDot")
    val alpha by infiniteTransition.animateFloat(
        initialValue = 1f,
        targetValue = 0.25f,
        animationSpec = infiniteRepeatable(
            animation = tween(900),
            repeatMode = RepeatMode.Reverse,
        ),
        label = "liveDotAlpha",
    )
    // Clipping to CircleShape before the background makes the 7dp square render as a dot. The
    // pulse is applied by copying the colour with the animated alpha.
    Box(
        modifier = Modifier
            .size(7.dp)
            .clip(CircleShape)
            .background(MtPrimary.copy(alpha = alpha)),
    )
}

/**
 * Poster tile with artwork, an optional quality or rating chip, an optional watch-progress bar, a
 * title and a meta line. The height parameter sizes only the artwork box, so the tile's full
 * height also includes the 6dp padding, the 8dp gaps and the text lines.
 */
@Composable
fun PosterCard(
    movie: Movie,
    modifier: Modifier = Modifier,
    onClick: () -> Unit = {},
    width: Dp = HomeMetrics.PosterWidth,
    height: Dp = HomeMetrics.PosterHeight,
    titleOverride: String? = null,
    metaOverride: String? = null,
) {
    // Same focus mirroring as in ChannelCard. Here it also switches the title weight.
    var focused by remember { mutableStateOf(false) }
    val interactionSource = remember { MutableInteractionSource() }
    // padding comes after background, so the focus highlight also covers the 6dp inset around the
    // content. When unfocused the tile has no fill.
    Column(
        modifier = modifier
            .width(width)
            .onFocusChanged { focused = it.isFocused }
            .tvFocusable(
                interactionSource = interactionSource,
                onClick = onClick,
                shape = RoundedCornerShape(12.dp),
            )
            .clip(RoundedCornerShape(12.dp))
            .background(if (focused) MtSurfaceHigher else Color.Transparent)
            .padding(6.dp),
        verticalArrangement = Arrangement.spacedBy(8.dp),
        horizontalAlignment = Alignment.Start,
    ) {
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .height(height),
        ) {
            RemoteImage(
                url = movie.posterUrl,
                contentDescription = null,
                modifier = Modifier.fillMaxSize(),
                placeholder = {
                    ArtPlaceholder(
                        seed = movie.posterPlaceholderSeed,
                        modifier = Modifier.fillMaxSize(),
                        cornerRadius = 12.dp,
                        label = movie.title,
                    )
                },
            )
            // Quality wins over rating. With quality "" and rating "7.8", chipText is "7.8". If
            // both are blank, no chip is drawn.
            val chipText = movie.quality.ifBlank { movie.rating }
            if (chipText.isNotBlank()) {
                Box(
                    modifier = Modifier
                        .align(Alignment.TopStart)
                        .padding(10.dp)
                        .clip(RoundedCornerShape(4.dp))
                        .background(Color(0xCC05090D))
                        .padding(horizontal = 6.dp, vertical = 2.dp),
                ) {
                    Text(
                        text = chipText,
                        color = MtOnSurface,
                        fontSize = 9.sp,
                        fontWeight = FontWeight.Bold,
                    )
                }
            }
            // The bar shows only for progress above 0, so a zero or negative value hides it.
            // Values above 1 are clamped to a full bar.
            if (movie.progress > 0f) {
                Box(
                    modifier = Modifier
                        .align(Alignment.BottomStart)
                        .fillMaxWidth()
                        .height(3.dp)
                        .background(Color(0x55000000)),
                ) {
                    Box(
                        modifier = Modifier
                            .fillMaxWidth(movie.progress.coerceIn(0f, 1f))
                            .height(3.dp)
                            .background(MtPrimary),
                    )
                }
            }
        }
        // A null titleOverride falls back to movie.title. Focus raises the weight from SemiBold to
        // Bold.
        Text(
            text = titleOverride ?: movie.title,
            color = MtOnSurface,
            fontSize = 12.sp,
            fontWeight = if (focused) FontWeight.Bold else FontWeight.SemiBold,
            maxLines = 1,
            overflow = TextOverflow.Ellipsis,
        )
        // Without an override, blank parts are dropped before joining. Year "2021" with genre
        // "Drama" gives "2021  |  Drama", while genre "" gives just "2021". An override is used as
        // given, with no filtering.
        val meta = metaOverride ?: listOf(movie.year, movie.genre)
            .filter { it.isNotBlank() }
            .joinToString("  |  ")
        // A blank result, from both fields being blank or from a blank override, omits the line
        // entirely.
        if (meta.isNotBlank()) {
            Text(
                text = meta,
                color = MtOnSurfaceVariant,
                fontSize = 10.sp,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
            )
        }
    }
}
