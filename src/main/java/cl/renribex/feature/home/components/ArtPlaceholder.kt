/*
 * Renders a box filled with one of six darkened theme colors picked from an integer seed, with a
 * top-to-bottom white-to-transparent gradient over it and optionally a centered label. The palette
 * is computed once when the file loads by scaling each source color's red, green and blue channels
 * to 35 percent. No alpha is passed, so Color's default applies and every palette entry is fully
 * opaque.
 */
package cl.renribex.feature.home.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import cl.renribex.core.ui.theme.MtOnSurface
import cl.renribex.core.ui.theme.MtSurfaceHigher
import cl.renribex.core.ui.theme.mtCategoryBlue
import cl.renribex.core.ui.theme.mtCategoryGreen
import cl.renribex.core.ui.theme.mtCategoryOrange
import cl.renribex.core.ui.theme.mtCategoryPurple
import cl.renribex.core.ui.theme.mtCategoryRed

/** Tonos oscuros de los que la semilla elige el fondo del marcador. */
private val PlaceholderColors = listOf(
    mtCategoryBlue, mtCategoryRed, mtCategoryPurple, mtCategoryGreen, mtCategoryOrange, MtSurfaceHigher,
).map { Color(it.red * 0.35f, it.green * 0.35f, it.blue * 0.35f) }

/**
 * Marcador de arte sin imagen: caja de color sólido elegido por [seed] (la misma semilla da
 * siempre el mismo color), un brillo de [glassOverlayAlpha] y, si [showLabel], el [label] centrado.
 */
@Composable
fun ArtPlaceholder(
    seed: Int,
    modifier: Modifier = Modifier,
    cornerRadius: Dp = 0.dp,
    label: String? = null,
    showLabel: Boolean = true,
    glassOverlayAlpha: Float = 0.14f,
) {
    // floorMod keeps the index in 0..5 even for negative seeds: seed -1 gives index 5 (the
    // darkened MtSurfaceHigher), and seed 7 gives index 1 (the darkened mtCategoryRed).
    val color = PlaceholderColors[Math.floorMod(seed, PlaceholderColors.size)]
    // Clipping comes before both backgrounds, so the solid fill and the gradient follow the corner
    // radius; with the default radius of 0 the corners stay square.
    Box(
        modifier = modifier
            .clip(RoundedCornerShape(cornerRadius))
            .background(color)
            .background(
                Brush.verticalGradient(listOf(Color.White.copy(alpha = glassOverlayAlpha), Color.Transparent)),
            ),
        contentAlignment = Alignment.Center,
    ) {
        // A null, empty or whitespace-only label draws nothing, and so does showLabel false, which
        // leaves only the colored box.
        if (showLabel && !label.isNullOrBlank()) {
            // The label is drawn at 70 percent opacity of the on-surface color, capped at three
            // lines and ending with an ellipsis when it overflows.
            Text(
                text = label,
                modifier = Modifier.padding(8.dp),
                color = MtOnSurface.copy(alpha = 0.7f),
                fontSize = 12.sp,
                fontWeight = FontWeight.SemiBold,
                textAlign = TextAlign.Center,
                maxLines = 3,
                overflow = TextOverflow.Ellipsis,
            )
        }
    }
}
