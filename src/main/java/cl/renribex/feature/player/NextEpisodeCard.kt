/*
 * Draws a translucent, rounded TV card offering the next episode, with a "Ver ahora" button that
 * shows a countdown and a "Cancelar" text button. The caller owns the countdown: it passes
 * `secondsLeft` and reacts through `onPlayNow` and `onCancel`. When `takeFocus` is true, a
 * one-shot effect waits a frame and then moves D-pad focus to the play button.
 */
package cl.renribex.feature.player

import androidx.compose.foundation.background
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.PlayArrow
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.runtime.withFrameNanos
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import cl.renribex.core.ui.focus.tvFocusable
import cl.renribex.core.ui.theme.mtOnSurface
import cl.renribex.core.ui.theme.mtOnSurfaceVariant
import cl.renribex.core.ui.theme.mtPrimary

/** Ventana (ms) en la que se ofrece el autoplay, y cuenta atrás (s) para lanzarlo. */
const val NEXT_EPISODE_WINDOW_MS = 30_000L
/**
 * The card reads neither constant; the number it shows arrives through `secondsLeft`.
 */
const val NEXT_EPISODE_COUNTDOWN_S = 10

/**
 * Tarjeta D-pad-navegable "Siguiente episodio" para el autoplay de series. [takeFocus] mueve el foco
 * al botón "Ver ahora" cuando aparece.
 */
@Composable
fun NextEpisodeCard(
    next: NextEpisodeInfo,
    secondsLeft: Int,
    onPlayNow: () -> Unit,
    onCancel: () -> Unit,
    modifier: Modifier = Modifier,
    takeFocus: Boolean = false,
) {
    val shape = RoundedCornerShape(12.dp)
    // Remembered so the same requester survives recomposition. It is attached to the play row
    // below, which is the node `requestFocus` targets.
    val playNowFocus = remember { FocusRequester() }
    // Each focusable gets its own interaction source, so focus and press state on one button does
    // not show on the other.
    val playNowSrc = remember { MutableInteractionSource() }
    val cancelSrc = remember { MutableInteractionSource() }

    // Esperar a que la tarjeta esté en la jerarquía (un frame) antes de pedir el foco;
    // si no, requestFocus no tiene destino.
    if (takeFocus) {
        // The `Unit` key launches this once while `takeFocus` stays true. If `takeFocus` turns
        // false, the effect leaves composition and is cancelled. If it turns true again, the
        // effect relaunches.
        LaunchedEffect(Unit) {
            withFrameNanos {}
            // `runCatching` swallows the exception `requestFocus` throws if the requester is still
            // not attached.
            runCatching { playNowFocus.requestFocus() }
        }
    }

    // `clip` comes before `background`, so the translucent fill follows the rounded corners. The
    // padding comes after, so it sits inside the fill.
    Column(
        modifier = modifier
            .width(300.dp)
            .clip(shape)
            .background(Color(0xE6111A23))
            .padding(14.dp),
        verticalArrangement = Arrangement.spacedBy(4.dp),
    ) {
        Text("Siguiente episodio · ${next.code}", color = mtOnSurfaceVariant, fontSize = 12.sp)
        // Long titles are cut to one line with an ellipsis, so the fixed 300dp width never grows
        // the card vertically.
        Text(
            next.title,
            color = mtOnSurface,
            fontSize = 15.sp,
            fontWeight = FontWeight.Bold,
            maxLines = 1,
            overflow = TextOverflow.Ellipsis,
        )
        Row(
            modifier = Modifier.padding(top = 8.dp),
            horizontalArrangement = Arrangement.spacedBy(10.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // The `focusRequester` is placed ahead of `tvFocusable`, so it focuses this clickable
            // row. The row is clipped, then filled, then padded, giving a rounded primary
            // background.
            Row(
                modifier = Modifier
                    .focusRequester(playNowFocus)
                    .tvFocusable(
                        interactionSource = playNowSrc,
                        shape = RoundedCornerShape(8.dp),
                        onClick = onPlayNow,
                    )
                    .clip(RoundedCornerShape(8.dp))
                    .background(mtPrimary)
                    .padding(start = 10.dp, end = 14.dp, top = 8.dp, bottom = 8.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Icon(Icons.Filled.PlayArrow, contentDescription = null, tint = mtOnSurface, modifier = Modifier.size(20.dp))
                // The label updates on each recomposition with a new `secondsLeft`; for example,
                // 10 renders "Ver ahora (10)" and 3 renders "Ver ahora (3)".
                Text("Ver ahora ($secondsLeft)", color = mtOnSurface, fontSize = 13.sp, fontWeight = FontWeight.Bold)
            }
            // Unlike the play button, "Cancelar" has no fill. The clip only shapes the
            // `tvFocusable` focus visuals and touch bounds around its padded text.
            Text(
                "Cancelar",
                color = mtOnSurface,
                fontSize = 13.sp,
                fontWeight = FontWeight.Medium,
                modifier = Modifier
                    .tvFocusable(
                        interactionSource = cancelSrc,
                        shape = RoundedCornerShape(8.dp),
                        onClick = onCancel,
                    )
                    .clip(RoundedCornerShape(8.dp))
                    .padding(horizontal = 12.dp, vertical = 8.dp),
            )
        }
    }
}
