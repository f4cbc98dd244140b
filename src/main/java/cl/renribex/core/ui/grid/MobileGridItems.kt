/*
 * Provides mobile grid building blocks: a 2:3 poster tile with overlay chips and a two-line title,
 * and a channel list row with a logo, name and group. Both take a tap and an optional long press
 * through combinedClickable. Both load art with RemoteImage and fall back to a seeded
 * ArtPlaceholder while the image is missing or loading. The rating chip text comes from
 * CatalogRules.ratingLabel.
 */
package cl.renribex.core.ui.grid

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.background
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import cl.renribex.core.ui.components.RemoteImage
import cl.renribex.core.ui.theme.MtOnSurface
import cl.renribex.core.ui.theme.MtOnSurfaceVariant
import cl.renribex.core.ui.theme.MtPrimary
import cl.renribex.core.ui.theme.MtSurfaceHigher
import cl.renribex.data.xtream.CatalogRules
import cl.renribex.feature.home.components.ArtPlaceholder

/**
 * Background for the rating chip. It has the same RGB as MtBackground but a lower alpha.
 */
private val ChipBg = Color(0xCC05090D)

/**
 * Póster de grilla móvil (2:3) con el título debajo. Chips opcionales: "CAM" y el rating
 * ("★ 7.5"). Un toque abre; la pulsación larga, si se da [onLongClick], pide acciones.
 * Sin ancho del llamador mide 104 dp (un ancho del llamador en [modifier] manda).
 */
@OptIn(ExperimentalFoundationApi::class)
@Composable
fun MobilePosterGridItem(
    imageUrl: String?,
    title: String,
    placeholderSeed: Int,
    modifier: Modifier = Modifier,
    rating: Double? = null,
    isCam: Boolean = false,
    onLongClick: (() -> Unit)? = null,
    onClick: () -> Unit,
) {
    // width(104.dp) comes after the caller's modifier, so a width the caller already set
    // constrains it and wins. Clip comes before combinedClickable to keep the press ripple inside
    // the rounded corners.
    Column(
        modifier = modifier
            .width(104.dp)
            .clip(RoundedCornerShape(8.dp))
            .combinedClickable(onClick = onClick, onLongClick = onLongClick),
        verticalArrangement = Arrangement.spacedBy(6.dp),
    ) {
        // aspectRatio derives the height from the filled width; at 104 dp the art box is 156 dp
        // tall.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .aspectRatio(2f / 3f)
                .clip(RoundedCornerShape(8.dp)),
        ) {
            // The seed and title go to ArtPlaceholder, which shows until the poster loads and
            // stays if the poster is missing or fails.
            RemoteImage(
                url = imageUrl,
                contentDescription = title,
                modifier = Modifier.fillMaxSize(),
                placeholder = {
                    ArtPlaceholder(seed = placeholderSeed, modifier = Modifier.fillMaxSize(), label = title)
                },
            )
            // Declared after the image, so the chips draw on top of the art at the top-left
            // corner.
            Row(
                modifier = Modifier.align(Alignment.TopStart).padding(6.dp),
                horizontalArrangement = Arrangement.spacedBy(4.dp),
            ) {
                // The CAM chip comes first in the row, then the rating chip.
                if (isCam) PosterChip("CAM", MtPrimary)
                // When ratingLabel returns null, no rating chip is drawn.
                CatalogRules.ratingLabel(rating)?.let { PosterChip(it, ChipBg) }
            }
        }
        // Two lines at a 15 sp line height cap the title block, so a long title cannot stretch the
        // tile further.
        Text(
            text = title,
            color = MtOnSurface,
            fontSize = 12.sp,
            fontWeight = FontWeight.SemiBold,
            maxLines = 2,
            overflow = TextOverflow.Ellipsis,
            lineHeight = 15.sp,
        )
    }
}

/**
 * Small badge: clip before background gives a rounded fill, and padding after it keeps the text
 * inside the fill.
 */
@Composable
private fun PosterChip(text: String, background: Color) {
    Text(
        text = text,
        modifier = Modifier
            .clip(RoundedCornerShape(4.dp))
            .background(background)
            .padding(horizontal = 5.dp, vertical = 1.dp),
        color = MtOnSurface,
        fontSize = 9.sp,
        fontWeight = FontWeight.Bold,
    )
}

/**
 * Fila de canal de lista móvil: logo (o marcador de [accentSeed]) a la izquierda, nombre y
 * grupo a la derecha. Un toque abre; la pulsación larga, si se da, pide acciones.
 */
@OptIn(ExperimentalFoundationApi::class)
@Composable
fun MobileChannelListRow(
    imageUrl: String?,
    title: String,
    group: String,
    accentSeed: Int,
    modifier: Modifier = Modifier,
    onLongClick: (() -> Unit)? = null,
    onClick: () -> Unit,
) {
    // Padding comes after combinedClickable, so the tap target and ripple cover the padded area
    // too.
    Row(
        modifier = modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(10.dp))
            .combinedClickable(onClick = onClick, onLongClick = onLongClick)
            .padding(horizontal = 8.dp, vertical = 8.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(12.dp),
    ) {
        // The logo box is 64 by 44 dp. Padding after background leaves a 4 dp inner margin, so
        // Fit-scaled logos do not touch the rounded edges.
        RemoteImage(
            url = imageUrl,
            contentDescription = null,
            modifier = Modifier
                .size(width = 64.dp, height = 44.dp)
                .clip(RoundedCornerShape(6.dp))
                .background(MtSurfaceHigher)
                .padding(4.dp),
            contentScale = ContentScale.Fit,
            placeholder = {
                ArtPlaceholder(seed = accentSeed, modifier = Modifier.fillMaxSize(), cornerRadius = 4.dp)
            },
        )
        // weight(1f) gives the text column all the width left after the logo and spacing, so long
        // names are ellipsized instead of widening the row.
        Column(modifier = Modifier.weight(1f)) {
            Text(
                text = title,
                color = MtOnSurface,
                fontSize = 14.sp,
                fontWeight = FontWeight.SemiBold,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
            )
            // A blank group drops the second line, leaving only the title, vertically centered in
            // the row.
            if (group.isNotBlank()) {
                Text(
                    text = group,
                    color = MtOnSurfaceVariant,
                    fontSize = 11.sp,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis,
                )
            }
        }
    }
}
