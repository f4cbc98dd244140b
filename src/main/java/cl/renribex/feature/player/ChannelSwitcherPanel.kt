/*
 * Shows the queued channels in a 340 dp panel on the right, over a darkened scrim that fills the
 * rest of the width. Tapping the scrim, pressing the close button or pressing back all call
 * onDismiss, and choosing a row goes through ChannelRow to onSelect. On entry, the list opens
 * scrolled near the current channel, and after one frame keyboard focus moves to that channel's
 * row.
 */
package cl.renribex.feature.player

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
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
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import cl.renribex.core.ui.theme.mtOnSurface

/**
 * Colors are packed ARGB with alpha in the first byte, so this panel background is nearly opaque
 * while CurrentBg is mostly transparent.
 */
private val PanelBg = Color(0xF20B1117)
internal val LogoBg = Color(0xFF16202B)
internal val CurrentBg = Color(0x33FF1E34)

@Composable
fun ChannelSwitcherPanel(
    channels: List<QueuedChannel>,
    currentId: Long,
    onSelect: (QueuedChannel) -> Unit,
    onDismiss: () -> Unit,
) {
    BackHandler(onBack = onDismiss)
    // indexOfFirst gives -1 when currentId is not in the list, and the coercion turns that into 0.
    // Keying remember on both inputs recomputes the index when either one changes.
    val currentIndex = remember(channels, currentId) { channels.indexOfFirst { it.id == currentId }.coerceAtLeast(0) }
    // Leaves up to two rows above the current one: current index 5 opens with row 3 at the top,
    // and index 1 opens at row 0. The remembered state takes this value only on first composition
    // and does not scroll again if currentIndex changes later.
    val listState =
        rememberLazyListState(
            initialFirstVisibleItemIndex = (currentIndex - 2).coerceAtLeast(0),
        )
    // Only the current channel's row receives this requester, so focus can land only there.
    val focusRequester = remember { FocusRequester() }
    // Waiting one frame lets the lazy list compose and attach the current row first. requestFocus
    // throws if no row holds the requester, for example when currentId is missing from the list,
    // so runCatching ignores that case.
    LaunchedEffect(Unit) {
        withFrameNanos { }
        runCatching { focusRequester.requestFocus() }
    }
    // Row(width fillMax): scrim a la izquierda (tocar = cerrar) + panel a la derecha.
    Row(Modifier.fillMaxSize()) {
        // weight(1f) gives the scrim all the width the fixed-width panel leaves over.
        Box(
            Modifier
                .weight(1f)
                .fillMaxHeight()
                .background(Color(0x66000000))
                .pointerInput(Unit) { detectTapGestures(onTap = { onDismiss() }) },
        )
        Column(
            Modifier
                .width(340.dp)
                .fillMaxHeight()
                .background(PanelBg)
                // Consume taps DENTRO del panel para que no cierren (la scrim de la izquierda sí).
                .pointerInput(Unit) { detectTapGestures(onTap = { }) },
        ) {
            Row(
                Modifier
                    .fillMaxWidth()
                    .padding(start = 18.dp, top = 10.dp, end = 6.dp, bottom = 4.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Text(
                    "Canales (${channels.size})",
                    modifier = Modifier.weight(1f),
                    color = mtOnSurface,
                    fontSize = 16.sp,
                    fontWeight = FontWeight.Bold,
                )
                // A 44 dp touch target clipped by a 22 dp corner radius forms a circle.
                Box(Modifier.size(44.dp).clip(RoundedCornerShape(22.dp)).clickable(onClick = onDismiss), contentAlignment = Alignment.Center) {
                    Icon(Icons.Filled.Close, "Cerrar", tint = mtOnSurface)
                }
            }
            // Lazy list keys must be unique, so two channels sharing an id would make the list
            // throw.
            LazyColumn(modifier = Modifier.fillMaxSize(), state = listState) {
                itemsIndexed(
                    channels,
                    key = { _, ch -> ch.id },
                ) { _, ch ->
                    ChannelRow(
                        item = ch,
                        isCurrent = ch.id == currentId,
                        focusRequester = if (ch.id == currentId) focusRequester else null,
                        onDismiss = onDismiss,
                        onSelect = onSelect,
                    )
                }
                // Espacio final al pie de la lista.
                item { Spacer(Modifier.height(80.dp)) }
            }
        }
    }
}
