/*
 * Defines two fixed-size mobile tile composables. The action tile stacks an optional icon and a
 * bold label centered in a rounded, clickable box. The poster tile is a 2:3 image with a one-line
 * title and an optional meta line below, and it routes clicks through tvFocusable with its own
 * interaction source. Both clip to 10 dp corners and use the shared theme colors.
 */
package cl.renribex.core.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import cl.renribex.core.ui.focus.tvFocusable
import cl.renribex.core.ui.theme.MtOnSurface
import cl.renribex.core.ui.theme.MtOnSurfaceVariant
import cl.renribex.core.ui.theme.MtPrimary
import cl.renribex.core.ui.theme.MtSurfaceHigher

/** Estilo de [MobileActionTile]: rojo de marca o translúcido. */
enum class MobileTileVariant { Primary, Secondary }

/**
 * Baldosa de acción móvil de tamaño fijo: [leadingIcon] ocupa el fondo y [label] va centrado
 * encima.
 */
@Composable
fun MobileActionTile(
    label: String,
    variant: MobileTileVariant,
    width: Dp,
    height: Dp,
    modifier: Modifier = Modifier,
    leadingIcon: (@Composable () -> Unit)? = null,
    onClick: () -> Unit,
) {
    // Order matters here. Size, then clip, then background gives a rounded fill. Clickable comes
    // last, so the ripple stays inside the clipped shape. The secondary variant uses the
    // translucent fill.
    Box(
        modifier = modifier
            .size(width = width, height = height)
            .clip(RoundedCornerShape(10.dp))
            .background(if (variant == MobileTileVariant.Primary) MtPrimary else Color(0x1AFFFFFF))
            .clickable(onClick = onClick),
        contentAlignment = Alignment.Center,
    ) {
        // Box draws children in order, so the icon is drawn first and the label over it, both
        // centered by contentAlignment.
        leadingIcon?.invoke()
        Text(text = label, color = MtOnSurface, fontSize = 15.sp, fontWeight = FontWeight.Bold)
    }
}

/**
 * Póster enfocable (2:3) de [width] con título y, si hay, una línea [meta] debajo.
 */
@Composable
fun MobilePosterTile(
    posterUrl: String?,
    title: String,
    meta: String?,
    width: Dp,
    modifier: Modifier = Modifier,
    onClick: () -> Unit,
) {
    // Remembered, so tvFocusable gets the same interaction source instance on every recomposition.
    val source = remember { MutableInteractionSource() }
    Column(
        modifier = modifier
            .width(width)
            .tvFocusable(source, onClick, RoundedCornerShape(10.dp)),
        verticalArrangement = Arrangement.spacedBy(6.dp),
    ) {
        // The image height is the tile width times 1.5, the 2:3 poster ratio; for example, a 112
        // dp tile gets a 168 dp image.
        RemoteImage(
            url = posterUrl,
            contentDescription = title,
            modifier = Modifier
                .fillMaxWidth()
                .height(width * 1.5f)
                .clip(RoundedCornerShape(10.dp))
                .background(MtSurfaceHigher),
        )
        // One line with an ellipsis, so a long title never makes the tile taller.
        Text(
            text = title,
            modifier = Modifier.padding(horizontal = 2.dp),
            color = MtOnSurface,
            fontSize = 12.sp,
            fontWeight = FontWeight.SemiBold,
            maxLines = 1,
            overflow = TextOverflow.Ellipsis,
        )
        // A null, empty or whitespace-only meta drops the line entirely instead of leaving a blank
        // gap.
        if (!meta.isNullOrBlank()) {
            Text(
                text = meta,
                modifier = Modifier.padding(horizontal = 2.dp),
                color = MtOnSurfaceVariant,
                fontSize = 10.sp,
                maxLines = 1,
            )
        }
    }
}
