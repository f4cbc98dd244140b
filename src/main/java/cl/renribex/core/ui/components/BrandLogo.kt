/*
 * Draws the brand logo with Compose. BrandMark paints a television with an antenna on a Canvas,
 * and every coordinate is a fraction of the canvas size, so the drawing scales with it.
 * BrandWordmark renders three differently coloured text spans, and BrandLockup places the mark and
 * the wordmark side by side. The lockup passes only sizes down, so the mark there always uses its
 * default colours.
 */
package cl.renribex.core.ui.components

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import cl.renribex.core.ui.theme.MtAccent
import cl.renribex.core.ui.theme.MtOnSurface
import cl.renribex.core.ui.theme.MtOnSurfaceVariant
import cl.renribex.core.ui.theme.MtPrimary

/** Marca: TV con antena, dibujada en Canvas. Todo vectorial. */
@Composable
fun BrandMark(
    modifier: Modifier = Modifier,
    size: Dp = 46.dp,
    primary: Color = MtPrimary,
    accent: Color = MtAccent
) {
    Canvas(modifier = modifier.size(size)) {
        // Inside the Canvas, this.size is the drawing area in pixels, not the Dp parameter of the
        // same name. Width and height are read separately, so a non-square modifier stretches the
        // drawing.
        val w = this.size.width
        val h = this.size.height

        // Antena
        val stroke = Stroke(
            width = (minOf(w, h) * 0.055f)
        )
        // Both arms start at the middle of the TV body's top edge (0.32h), so the antenna touches
        // the body. On a 100×100 canvas they run from (50,32) to (24,10) and to (76,10), drawn
        // with a 5.5 px stroke.
        val antenna = Path().apply {
            moveTo(w * 0.5f, h * 0.32f); lineTo(w * 0.24f, h * 0.10f)
            moveTo(w * 0.5f, h * 0.32f); lineTo(w * 0.76f, h * 0.10f)
        }
        drawPath(antenna, color = primary, style = stroke)

        // Cuerpo del TV
        val tvLeft = w * 0.10f
        // The body spans 10–90% of the width and 32–88% of the height. The stand below it starts
        // at 0.90h and ends at 0.955h, so everything stays inside the canvas.
        val tvTop = h * 0.32f
        val tvW = w * 0.80f
        val tvH = h * 0.56f
        drawRoundRect(
            color = primary,
            topLeft = Offset(tvLeft, tvTop),
            size = Size(tvW, tvH),
            cornerRadius = CornerRadius(minOf(w, h) * 0.10f, minOf(w, h) * 0.10f)
        )

        // Pantalla
        val padX = tvW * 0.09f
        // The screen is inset by 9% of the body width and 12% of the body height on each side. On
        // a 100 px canvas that gives a screen of 65.6 × 42.56 px.
        val padY = tvH * 0.12f
        drawRoundRect(
            color = accent,
            topLeft = Offset(tvLeft + padX, tvTop + padY),
            size = Size(tvW - padX * 2f, tvH - padY * 2f),
            cornerRadius = CornerRadius(minOf(w, h) * 0.05f, minOf(w, h) * 0.05f)
        )

        // Patas
        drawRoundRect(
            color = MtOnSurface,
            topLeft = Offset(w * 0.36f, tvTop + tvH + h * 0.02f),
            size = Size(w * 0.28f, h * 0.055f),
            cornerRadius = CornerRadius(minOf(w, h) * 0.02f, minOf(w, h) * 0.02f)
        )
    }
}

/** Wordmark: MI TV LATINO en tres colores. */
@Composable
fun BrandWordmark(
    modifier: Modifier = Modifier,
    fontSize: Dp = 22.dp
) {
    // The font size is given in Dp but used as its raw number in sp, so 22.dp becomes 22.sp.
    Text(
        text = buildAnnotatedString {
            // The spans are appended without separators, so the leading spaces in " TV" and "
            // LATINO" are what split the words.
            withStyle(SpanStyle(color = MtOnSurface, fontWeight = FontWeight.Black)) {
                append("MI")
            }
            withStyle(SpanStyle(color = MtPrimary, fontWeight = FontWeight.Black)) {
                append(" TV")
            }
            withStyle(SpanStyle(color = MtAccent, fontWeight = FontWeight.Black)) {
                append(" LATINO")
            }
        },
        modifier = modifier,
        style = TextStyle(fontSize = fontSize.value.sp, letterSpacing = 0.5.sp)
    )
}

/** Lockup completo: marca + wordmark, con slogan opcional. */
@Composable
fun BrandLockup(
    modifier: Modifier = Modifier,
    markSize: Dp = 46.dp,
    fontSize: Dp = 22.dp,
    showSlogan: Boolean = false
) {
    Row(
        modifier = modifier,
        horizontalArrangement = Arrangement.spacedBy(12.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        BrandMark(size = markSize)
        // With the slogan shown, the wordmark and the 9 sp slogan are stacked in a left-aligned
        // column 2 dp apart; without it, the wordmark sits alone next to the mark.
        if (showSlogan) {
            Column(
                horizontalAlignment = Alignment.Start,
                verticalArrangement = Arrangement.spacedBy(2.dp)
            ) {
                BrandWordmark(fontSize = fontSize)
                Text(
                    text = "LO MEJOR EN UN SOLO LUGAR",
                    color = MtOnSurfaceVariant,
                    fontSize = 9.sp,
                    letterSpacing = 1.4.sp,
                    textAlign = TextAlign.Start
                )
            }
        } else {
            BrandWordmark(fontSize = fontSize)
        }
    }
}
