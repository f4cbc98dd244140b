/*
 * Shows a modal panel anchored to the bottom of the screen, and a two-button confirmation built on
 * it. ConfirmRemoveSheet puts its question, message and a Cancel/confirm row inside
 * MobileBottomSheet, which draws a dimmed full-screen backdrop and aligns the panel at the bottom.
 * SheetButton uses either tvFocusable or a plain clickable, depending on tvFocus, so each button
 * has one activation path. The sheet keeps no open or closed state, so the caller must stop
 * composing it when onDismiss or onConfirm fires.
 */
package cl.renribex.core.ui.components

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.shape.RoundedCornerShape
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
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import cl.renribex.core.ui.focus.tvFocusable
import cl.renribex.core.ui.theme.MtOnSurface
import cl.renribex.core.ui.theme.MtOnSurfaceVariant
import cl.renribex.core.ui.theme.MtPrimary
import cl.renribex.core.ui.theme.MtSurfaceHigh

/**
 * Bottom-sheet style modal (not a centered dialog).
 * The sheet takes the full width up to 640.dp and grows with content up to [maxHeight].
 * Tapping the dimmed area outside the sheet or pressing back dismisses it.
 */
@Composable
fun MobileBottomSheet(
    onDismiss: () -> Unit,
    maxHeight: Dp = 640.dp,
    content: @Composable ColumnScope.() -> Unit,
) {
    // This stays registered for as long as the sheet is in composition, so the caller's onDismiss
    // has to remove the sheet for back presses to stop reaching it.
    BackHandler(onBack = onDismiss)
    // The backdrop colour has alpha 0x99 of 0xFF, about 60 percent black over the screen below.
    Box(
        Modifier
            .fillMaxSize()
            .background(Color(0x99000000))
            .pointerInput(Unit) { detectTapGestures(onTap = { onDismiss() }) },
        contentAlignment = Alignment.BottomCenter,
    ) {
        // widthIn comes before fillMaxWidth, so on a 400dp screen the panel is 400dp wide, and on
        // a 900dp screen it is capped at 640dp and centred by BottomCenter. The panel's own tap
        // detector consumes taps inside it, including on the padding, so the backdrop detector
        // never sees them.
        Column(
            Modifier
                .widthIn(max = 640.dp)
                .fillMaxWidth()
                .heightIn(max = maxHeight)
                .clip(RoundedCornerShape(topStart = 18.dp, topEnd = 18.dp))
                .background(SheetBg)
                .pointerInput(Unit) { detectTapGestures(onTap = { /* swallow taps so they don't dismiss */ }) }
                .padding(start = 20.dp, top = 20.dp, end = 20.dp, bottom = 16.dp),
            verticalArrangement = Arrangement.spacedBy(6.dp),
            horizontalAlignment = Alignment.Start,
        ) { content() }
    }
}

/**
 * Confirm sheet: question and explanation, then a [Cancelar] [Quitar] row below.
 */
@Composable
fun ConfirmRemoveSheet(
    question: String,
    message: String,
    onConfirm: () -> Unit,
    onDismiss: () -> Unit,
    confirmLabel: String = "Quitar",
    /** TV build: focus/ok support and autofocus on Cancel (safe default). */
    tvFocus: Boolean = false,
) {
    // This is remembered so that the same requester stays attached to Cancel across
    // recompositions.
    val cancelFocus = remember { FocusRequester() }
    // Give the freshly-opened sheet keyboard focus. Wait one frame
    // so the buttons are composed before requesting, then guard with runCatching.
    if (tvFocus) {
        // Keyed on Unit, so focus is requested once each time the sheet enters composition, not on
        // every recomposition.
        LaunchedEffect(Unit) {
            withFrameNanos { }
            runCatching { cancelFocus.requestFocus() }
        }
    }
    MobileBottomSheet(onDismiss = onDismiss) {
        Text(question, color = MtOnSurface, fontSize = 17.sp, fontWeight = FontWeight.Bold)
        Text(message, color = MtOnSurfaceVariant, fontSize = 13.sp, lineHeight = 18.sp)
        Row(
            Modifier.fillMaxWidth().padding(top = 14.dp),
            horizontalArrangement = Arrangement.spacedBy(12.dp),
            verticalAlignment = Alignment.Top,
        ) {
            // Both buttons take weight(1f), so they split the row evenly after the 12dp gap: a
            // 400dp panel, less 40dp of padding, gives (360 - 12) / 2 = 174dp each.
            SheetButton(
                text = "Cancelar",
                background = Color(0x1AFFFFFF),
                bold = false,
                onClick = onDismiss,
                modifier = Modifier.weight(1f).let { if (tvFocus) it.focusRequester(cancelFocus) else it },
                tvFocus = tvFocus,
            )
            SheetButton(
                text = confirmLabel,
                background = MtPrimary,
                bold = true,
                onClick = onConfirm,
                modifier = Modifier.weight(1f),
                tvFocus = tvFocus,
            )
        }
    }
}

/**
 * Renders one rounded, full-height-padded button whose label is bold or semibold according to
 * bold.
 */
@Composable
private fun SheetButton(
    text: String,
    background: Color,
    bold: Boolean,
    onClick: () -> Unit,
    modifier: Modifier,
    tvFocus: Boolean = false,
) {
    // TV build: focusable + OK activation via tvFocusable; otherwise a plain click target.
    val interaction = remember { MutableInteractionSource() }
    // In TV mode the caller's modifier, including weight and any focusRequester, goes to
    // tvFocusable with onClick. clickable is then skipped below, so a press is not handled twice.
    val interactive = if (tvFocus) modifier.tvFocusable(interaction, onClick, RoundedCornerShape(10.dp)) else modifier
    Box(
        interactive
            .clip(RoundedCornerShape(10.dp))
            .background(background)
            .let { if (tvFocus) it else it.clickable(onClick = onClick) }
            .padding(vertical = 14.dp),
        contentAlignment = Alignment.Center,
    ) { Text(text, color = MtOnSurface, fontSize = 15.sp, fontWeight = if (bold) FontWeight.Bold else FontWeight.SemiBold) }
}

/**
 * This is an alias of the theme's high surface colour, used as the panel background.
 */
private val SheetBg = MtSurfaceHigh
