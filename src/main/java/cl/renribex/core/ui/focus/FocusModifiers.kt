/*
 * Adds a TV-style focus effect to a composable by attaching a click handler to a caller-supplied
 * interaction source and reading that source's focus and press states. Those states drive three
 * animations: scale, border width and glow radius. The glow is painted behind the content as
 * translucent strokes clipped to the area outside the shape, and the border is attached only while
 * its animated width is above zero. A separate helper lowers alpha for cards that are not focused.
 */
package cl.renribex.core.ui.focus

import androidx.compose.animation.core.animateDpAsState
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsFocusedAsState
import androidx.compose.foundation.interaction.collectIsPressedAsState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.graphics.ClipOp
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.graphics.addOutline
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.graphics.drawscope.withTransform
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import cl.renribex.core.ui.theme.MtAccent

/**
 * Efecto de foco: borde cyan + glow externo, con escala al enfocar o pulsar.
 */
@Composable
fun Modifier.tvFocusable(
    interactionSource: MutableInteractionSource,
    onClick: () -> Unit,
    shape: Shape = RoundedCornerShape(10.dp),
    focusScale: Float = 1.06f,
    borderColor: Color = MtAccent,
    borderWidth: Dp = 2.dp,
    glowWidth: Dp = 14.dp,
    enabled: Boolean = true,
): Modifier {
    // These states come from the same source handed to clickable below, so they track this
    // element's own focus and presses.
    val focused by interactionSource.collectIsFocusedAsState()
    val pressed by interactionSource.collectIsPressedAsState()

    // Press is checked before focus, so a focused item that is pressed shrinks to 0.97 instead of
    // growing to focusScale.
    val scale by animateFloatAsState(
        targetValue = when {
            pressed -> 0.97f
            focused -> focusScale
            else -> 1f
        },
        animationSpec = tween(180),
        label = "tvFocusScale",
    )
    // Animating toward 0.dp, rather than dropping the border, makes it fade out over 180 ms when
    // focus leaves.
    val currentBorderWidth by animateDpAsState(
        targetValue = if (focused) borderWidth else 0.dp,
        animationSpec = tween(180),
        label = "tvFocusBorder",
    )
    val glowRadius by animateDpAsState(
        targetValue = if (focused) glowWidth else 0.dp,
        animationSpec = tween(180),
        label = "tvFocusGlow",
    )

    // The glow and border come after graphicsLayer, so they are scaled together with the content.
    return this
        .clickable(
            interactionSource = interactionSource,
            indication = null,
            enabled = enabled,
            onClick = onClick,
        )
        .graphicsLayer {
            scaleX = scale
            scaleY = scale
        }
        .focusGlow(
            radius = glowRadius,
            shape = shape,
            color = borderColor,
        )
        .then(
            if (currentBorderWidth > 0.dp) {
                // The border is attached only while its width is positive, so no zero-width border
                // is drawn once the fade-out ends.
                Modifier.border(BorderStroke(currentBorderWidth, borderColor), shape)
            } else {
                Modifier
            },
        )
}

private fun Modifier.focusGlow(
    radius: Dp,
    shape: Shape,
    color: Color,
): Modifier = drawBehind {
    val r = radius.toPx()
    // When the radius has animated to zero, nothing is drawn.
    if (r <= 0f) return@drawBehind

    val outlinePath = Path().apply {
        addOutline(shape.createOutline(size, layoutDirection, this@drawBehind))
    }
    // Trazos concéntricos translúcidos, recortados fuera de la forma.
    withTransform({ clipPath(outlinePath, ClipOp.Difference) }) {
        // Each stroke is centred on the outline and clipped to its outer half, so stroke i reaches
        // r·i/7 outside the shape. For r = 14 px, the widths run 28, 24 … 4 px and reach 14, 12 …
        // 2 px outward. The 0.09 alpha layers stack up, so the glow is densest near the edge,
        // where all seven overlap.
        for (i in 7 downTo 1) {
            drawPath(
                path = outlinePath,
                color = color.copy(alpha = 0.09f),
                style = Stroke(width = 2f * r * i / 7),
            )
        }
    }
}

/** Tarjeta no enfocada más oscura. */
@Composable
fun Modifier.dimWhenNotFocused(
    focused: Boolean,
    dimmedAlpha: Float = 0.94f,
): Modifier = alpha(if (focused) 1f else dimmedAlpha)
