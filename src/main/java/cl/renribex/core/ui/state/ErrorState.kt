/*
 * Shows a centered error message above a retry button and moves keyboard or remote focus to that
 * button once the first frame has been drawn. ErrorState creates one FocusRequester and passes it
 * to the private RetryButton, which attaches it to the button's modifier chain. A one-time effect
 * then requests focus through that shared requester. onRetry is passed through unchanged as the
 * button's click handler.
 */
package cl.renribex.core.ui.state

import androidx.compose.foundation.background
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.runtime.withFrameNanos

import cl.renribex.core.ui.focus.tvFocusable
import cl.renribex.core.ui.theme.MtOnSurface
import cl.renribex.core.ui.theme.MtOnSurfaceVariant
import cl.renribex.core.ui.theme.MtPrimary

@Composable
fun ErrorState(
    message: String?,
    onRetry: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // remember keeps the same requester across recompositions, so the effect and the button always
    // point at one instance.
    val retryRequester = remember { FocusRequester() }

    // Pide el foco al botón tras el primer frame, ignorando cualquier fallo.
    LaunchedEffect(Unit) {
        // The empty frame callback suspends until the next frame, by which time the button's
        // focusRequester modifier has been attached.
        withFrameNanos { }
        // requestFocus throws if the requester is not attached to any node; runCatching drops that
        // failure and the button simply stays unfocused.
        runCatching { retryRequester.requestFocus() }
    }

    Box(modifier = modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
        Column(
            verticalArrangement = Arrangement.spacedBy(24.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            // A null message falls back to the fixed Spanish text.
            Text(
                text = message ?: "Error desconocido",
                color = MtOnSurfaceVariant,
                fontSize = 15.sp,
            )
            RetryButton(focusRequester = retryRequester, onClick = onRetry)
        }
    }
}

@Composable
private fun RetryButton(focusRequester: FocusRequester, onClick: () -> Unit) {
    val source = remember { MutableInteractionSource() }
    // focusRequester comes before tvFocusable so the requested focus lands on that node. The
    // background is applied before padding, so the colored shape covers the padded area.
    Box(
        modifier = Modifier
            .focusRequester(focusRequester)
            .tvFocusable(source, onClick = onClick, shape = RoundedCornerShape(8.dp))
            .background(MtPrimary, RoundedCornerShape(8.dp))
            .padding(horizontal = 28.dp, vertical = 14.dp),
    ) {
        Text(
            "REINTENTAR",
            color = MtOnSurface,
            fontSize = 13.sp,
            fontWeight = FontWeight.Bold,
            letterSpacing = 0.8.sp,
        )
    }
}
