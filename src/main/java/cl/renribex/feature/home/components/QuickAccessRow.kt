/*
 * Draws the home screen's quick access shortcuts in two forms: a fixed row of equal-width
 * focusable cards, and a horizontally scrolling row of compact pills. Both rows pass each entry to
 * a private item composable and wrap the caller's onSelect so that it receives the tapped entry.
 * Cards and pills both use QuickAccessIcon, which picks a vector glyph by the entry's kind and
 * draws it in the entry's accent colour. Cards also keep their own focus flag, which changes their
 * background and icon tile tint.
 */
package cl.renribex.feature.home.components

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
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
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import cl.renribex.core.ui.focus.tvFocusable
import cl.renribex.core.ui.theme.MtOnSurface
import cl.renribex.core.ui.theme.MtOnSurfaceVariant
import cl.renribex.core.ui.theme.MtSurface
import cl.renribex.core.ui.theme.MtSurfaceHigher
import cl.renribex.data.model.QuickAccessEntry
import cl.renribex.data.model.QuickAccessKind

/** Row of quick access cards that share the available width evenly. */
@Composable
fun QuickAccessRow(
    entries: List<QuickAccessEntry>,
    modifier: Modifier = Modifier,
    onSelect: (QuickAccessEntry) -> Unit = {},
) {
    Row(
        modifier = modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.spacedBy(16.dp),
        verticalAlignment = Alignment.Top,
    ) {
        // Each card gets weight(1f), so the width left after the 16dp gaps is split evenly; for
        // example, three entries in 632dp leave 600dp, giving 200dp per card. An empty list draws
        // an empty full-width row.
        entries.forEach { entry ->
            QuickAccessCard(
                entry = entry,
                modifier = Modifier.weight(1f),
                onClick = { onSelect(entry) },
            )
        }
    }
}

/**
 * Scrollable pill variant of the quick access row, suited to lists that may be wider than the
 * screen.
 */
@Composable
fun QuickAccessPillRow(
    entries: List<QuickAccessEntry>,
    modifier: Modifier = Modifier,
    onSelect: (QuickAccessEntry) -> Unit = {},
) {
    // LazyRow composes only the pills in view; the 2dp horizontal content padding keeps the first
    // and last pills off the row edges.
    LazyRow(
        modifier = modifier.fillMaxWidth(),
        contentPadding = PaddingValues(horizontal = 2.dp),
        horizontalArrangement = Arrangement.spacedBy(10.dp),
    ) {
        // Keys must be unique in a lazy list, so pills are keyed by id: two entries of the same
        // kind are allowed, and each pill keeps its identity if the list is reordered.
        items(entries, key = QuickAccessKeySelector) { entry ->
            QuickAccessPill(entry = entry, onClick = { onSelect(entry) })
        }
    }
}

/**
 * Compact clickable chip with a small icon and a single-line title.
 */
@Composable
internal fun QuickAccessPill(
    entry: QuickAccessEntry,
    onClick: () -> Unit,
) {
    // Clip comes before background and clickable so that both the fill and the click feedback
    // follow the rounded shape, and padding comes last so the whole padded area is clickable.
    Row(
        modifier = Modifier
            .clip(RoundedCornerShape(20.dp))
            .background(MtSurfaceHigher)
            .clickable(onClick = onClick)
            .padding(horizontal = 16.dp, vertical = 10.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(8.dp),
    ) {
        // Unlike the card, the pill draws the glyph with no tinted tile behind it.
        QuickAccessIcon(entry.kind, entry.accent)
        Text(
            text = entry.title,
            color = MtOnSurface,
            fontSize = 13.sp,
            fontWeight = FontWeight.SemiBold,
            maxLines = 1,
        )
    }
}

/**
 * Focusable card with a tinted icon tile, a title and an optional metric line below the title.
 */
@Composable
private fun QuickAccessCard(
    entry: QuickAccessEntry,
    modifier: Modifier = Modifier,
    onClick: () -> Unit,
) {
    // Updated from onFocusChanged, this flag sets both the card background and the icon tile
    // alpha.
    var focused by remember { mutableStateOf(false) }
    // Remembered so that tvFocusable gets the same interaction source on every recomposition.
    val interactionSource = remember { MutableInteractionSource() }

    Column(
        modifier = modifier
            .onFocusChanged { focused = it.isFocused }
            .tvFocusable(
                interactionSource = interactionSource,
                onClick = onClick,
                shape = RoundedCornerShape(12.dp),
            )
            .background(
                if (focused) MtSurfaceHigher else MtSurface,
                RoundedCornerShape(12.dp),
            )
            .padding(horizontal = 18.dp, vertical = 16.dp),
        verticalArrangement = Arrangement.spacedBy(8.dp),
        horizontalAlignment = Alignment.Start,
    ) {
        Row(
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.spacedBy(12.dp),
        ) {
            // The accent colour is reused at low alpha as the tile fill: 0.18 at rest and 0.30
            // when focused, so the full-strength glyph stays visible on it.
            Box(
                modifier = Modifier
                    .size(40.dp)
                    .clip(RoundedCornerShape(10.dp))
                    .background(entry.accent.copy(alpha = if (focused) 0.30f else 0.18f)),
                contentAlignment = Alignment.Center,
            ) {
                QuickAccessIcon(entry.kind, entry.accent)
            }
            Column(
                verticalArrangement = Arrangement.spacedBy(2.dp),
                horizontalAlignment = Alignment.Start,
            ) {
                Text(
                    text = entry.title,
                    color = MtOnSurface,
                    fontSize = 14.sp,
                    fontWeight = FontWeight.Bold,
                    letterSpacing = 0.5.sp,
                )
                // With a null metricLabel only the title is shown, and the column's 2dp spacing
                // adds no extra gap.
                entry.metricLabel?.let { metric ->
                    Text(
                        text = metric,
                        color = MtOnSurfaceVariant,
                        fontSize = 11.sp,
                    )
                }
            }
        }
    }
}

/**
 * Draws a 22dp outline glyph for a kind. Every coordinate is a fraction of size.minDimension, so
 * the shapes scale with the canvas.
 */
@Composable
private fun QuickAccessIcon(
    kind: QuickAccessKind,
    color: Color,
) {
    Canvas(
        modifier = Modifier.size(22.dp),
    ) {
        // Stroke width is 11% of the side; for example, a side of 22 gives a stroke of 2.42.
        val stroke = Stroke(width = size.minDimension * 0.11f)
        when (kind) {
            QuickAccessKind.LIVE_TV -> {
                // Two antenna lines run from the centre top of the screen outline (0.5, 0.28) up
                // to 0.26 and 0.74 across at height 0.06.
                drawPath(
                    path = Path().apply {
                        moveTo(size.minDimension * 0.5f, size.minDimension * 0.28f)
                        lineTo(size.minDimension * 0.26f, size.minDimension * 0.06f)
                        // The second moveTo starts the other antenna from the same base point, so
                        // the two lines are not joined into one stroke across the top.
                        moveTo(size.minDimension * 0.5f, size.minDimension * 0.28f)
                        lineTo(size.minDimension * 0.74f, size.minDimension * 0.06f)
                    },
                    color = color,
                    style = stroke,
                )
                // The screen outline spans 0.08 to 0.92 across and 0.28 to 0.84 down, so the
                // antenna base sits on its top edge.
                drawRoundRect(
                    color = color,
                    topLeft = Offset(size.minDimension * 0.08f, size.minDimension * 0.28f),
                    size = Size(size.minDimension * 0.84f, size.minDimension * 0.56f),
                    cornerRadius = CornerRadius(size.minDimension * 0.1f, size.minDimension * 0.1f),
                    style = stroke,
                )
            }
            QuickAccessKind.MOVIES -> {
                drawRoundRect(
                    color = color,
                    topLeft = Offset(size.minDimension * 0.1f, size.minDimension * 0.18f),
                    size = Size(size.minDimension * 0.8f, size.minDimension * 0.64f),
                    cornerRadius = CornerRadius(size.minDimension * 0.08f, size.minDimension * 0.08f),
                    style = stroke,
                )
                // Dot rows fall at 0.28, 0.50 and 0.72 down, inside the frame's 0.18 to 0.82 band.
                repeat(3) { index ->
                    val y = size.minDimension * (0.28f + index * 0.22f)
                    // These circles have no style argument, so they are drawn filled, with radius
                    // 0.045 of the side, at 0.18 and 0.82 across.
                    drawCircle(color = color, radius = size.minDimension * 0.045f, center = Offset(size.minDimension * 0.18f, y))
                    drawCircle(color = color, radius = size.minDimension * 0.045f, center = Offset(size.minDimension * 0.82f, y))
                }
            }
            QuickAccessKind.SERIES -> {
                drawRoundRect(
                    color = color,
                    topLeft = Offset(size.minDimension * 0.1f, size.minDimension * 0.12f),
                    size = Size(size.minDimension * 0.8f, size.minDimension * 0.36f),
                    cornerRadius = CornerRadius(size.minDimension * 0.07f, size.minDimension * 0.07f),
                    style = stroke,
                )
                // The second block starts at 0.52, just below the first block's bottom edge at
                // 0.48, which leaves a 0.04 gap between them.
                drawRoundRect(
                    color = color,
                    topLeft = Offset(size.minDimension * 0.1f, size.minDimension * 0.52f),
                    size = Size(size.minDimension * 0.8f, size.minDimension * 0.36f),
                    cornerRadius = CornerRadius(size.minDimension * 0.07f, size.minDimension * 0.07f),
                    style = stroke,
                )
            }
            QuickAccessKind.SPORTS -> {
                // Two concentric outlined circles share the centre (0.5, 0.5), with radii of 0.4
                // and 0.12 of the side.
                drawCircle(color = color, radius = size.minDimension * 0.4f, center = Offset(size.minDimension * 0.5f, size.minDimension * 0.5f), style = stroke)
                drawCircle(color = color, radius = size.minDimension * 0.12f, center = Offset(size.minDimension * 0.5f, size.minDimension * 0.5f), style = stroke)
            }
            QuickAccessKind.KIDS -> {
                val star = Path()
                val points = 5
                for (i in 0 until points) {
                    // Subtracting 90 degrees puts the first point straight above the centre. The
                    // 72 degree steps place five points evenly on a circle of radius 0.42; for
                    // example, i = 1 gives -18 degrees.
                    val angle = Math.toRadians((i * 72.0 - 90.0))
                    val cx = size.minDimension * 0.5f + (kotlin.math.cos(angle) * size.minDimension * 0.42f).toFloat()
                    val cy = size.minDimension * 0.5f + (kotlin.math.sin(angle) * size.minDimension * 0.42f).toFloat()
                    if (i == 0) star.moveTo(cx, cy) else star.lineTo(cx, cy)
                }
                // Closing the path joins the fifth point back to the first, so the stroke forms an
                // unbroken outline.
                star.close()
                drawPath(path = star, color = color, style = stroke)
            }
        }
    }
}
