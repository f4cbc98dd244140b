/*
 * Builds the home screen's top bar: a brand lockup, an optional row of destination tabs, and a
 * trailing cluster with a clock, a settings button and a search button. AppHeader only lays these
 * out and passes clicks outward through its callbacks; it keeps no state of its own. Each private
 * piece remembers its own MutableInteractionSource and hands it to tvFocusable together with its
 * click handler. NavItem also tracks focus locally to restyle itself, and ClockBlock runs its own
 * refresh loop for as long as it stays in composition.
 */
package cl.renribex.feature.home.components

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Settings
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import cl.renribex.core.ui.components.BrandLockup
import cl.renribex.core.ui.focus.tvFocusable
import cl.renribex.core.ui.theme.MtAccent
import cl.renribex.core.ui.theme.MtOnSurface
import cl.renribex.core.ui.theme.MtOnSurfaceVariant
import cl.renribex.core.ui.theme.MtPrimary
import cl.renribex.core.ui.theme.MtSurfaceHigher
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.delay

/**
 * Compact mode removes the side padding, shrinks the brand and the gap after it, hides the clock,
 * and is the only mode that can show the settings button. Tabs are built from every
 * HomeDestination entry, in declaration order, and the one equal to destination is shown as
 * selected.
 */
@Composable
fun AppHeader(
    modifier: Modifier = Modifier,
    destination: HomeDestination = HomeDestination.INICIO,
    compact: Boolean = false,
    showNavItems: Boolean = true,
    onNavigate: (HomeDestination) -> Unit = {},
    onSearch: () -> Unit = {},
    onSettings: (() -> Unit)? = null,
) {
    Row(
        modifier = modifier
            .fillMaxWidth()
            .height(80.dp)
            .padding(horizontal = if (compact) 0.dp else 48.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        BrandLockup(
            markSize = if (compact) 34.dp else 42.dp,
            fontSize = if (compact) 18.dp else 21.dp,
        )

        Spacer(Modifier.width(if (compact) 12.dp else 56.dp))

        // When the tabs are hidden, a weighted Spacer takes their place, so the trailing buttons
        // stay pushed to the right edge.
        if (showNavItems) {
            Row(
                modifier = Modifier.weight(1f),
                horizontalArrangement = Arrangement.spacedBy(4.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                HomeDestination.entries.forEach { item ->
                    NavItem(
                        label = item.label,
                        selected = item == destination,
                        onClick = { onNavigate(item) },
                    )
                }
            }
        } else {
            Spacer(Modifier.weight(1f))
        }

        Row(
            horizontalArrangement = Arrangement.spacedBy(20.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            if (!compact) ClockBlock()
            // The settings button needs both compact mode and a non-null callback. In wide mode,
            // onSettings is ignored even when it is set.
            if (compact && onSettings != null) SettingsButton(onClick = onSettings)
            SearchButton(onClick = onSearch)
        }
    }
}

/**
 * A tab counts as active when it is selected or when it holds focus. Both cases give it the same
 * bold, brighter label and the same underline, so moving focus looks the same as selecting.
 */
@Composable
private fun NavItem(label: String, selected: Boolean, onClick: () -> Unit) {
    var focused by remember { mutableStateOf(false) }
    val src = remember { MutableInteractionSource() }
    val active = selected || focused
    Column(
        modifier = Modifier
            .padding(horizontal = 10.dp)
            .onFocusChanged { focused = it.isFocused }
            .tvFocusable(src, onClick, RoundedCornerShape(8.dp), 1.04f, MtAccent, 1.dp, 0.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Text(
            text = label,
            modifier = Modifier.padding(vertical = 8.dp),
            color = if (active) MtOnSurface else MtOnSurfaceVariant,
            fontSize = 13.sp,
            fontWeight = if (active) FontWeight.Bold else FontWeight.Medium,
            letterSpacing = 0.6.sp,
            softWrap = false,
            maxLines = 1,
        )
        // The underline always keeps its 2dp height and only its width changes (34dp or 0dp). This
        // keeps every tab the same height whether it is active or not.
        Box(
            modifier = Modifier
                .width(if (active) 34.dp else 0.dp)
                .height(2.dp)
                .background(MtPrimary, RoundedCornerShape(1.dp)),
        )
    }
}

/**
 * Shows the time and date with a fixed Spanish locale, no matter what the device locale is.
 */
@Composable
private fun ClockBlock() {
    var now by remember { mutableStateOf(Date()) }
    // Refresh the shown time every 30 seconds.
    LaunchedEffect(Unit) {
        // LaunchedEffect(Unit) starts this loop once, and it is cancelled when the block leaves
        // composition. Because it samples every 30 seconds, a minute change can show up to 30
        // seconds late. For example, a loop that starts at 10:00:45 next updates at 10:01:15.
        while (true) {
            now = Date()
            delay(30_000)
        }
    }
    val locale = remember { Locale("es", "ES") }
    // The formatters are remembered, so they are not rebuilt on each recomposition.
    val timeFmt = remember { SimpleDateFormat("HH:mm", locale) }
    val dateFmt = remember { SimpleDateFormat("EEEE, d MMM", locale) }
    Column(horizontalAlignment = Alignment.End) {
        Text(
            text = timeFmt.format(now),
            color = MtOnSurface,
            fontSize = 15.sp,
            fontWeight = FontWeight.Bold,
            softWrap = false,
            maxLines = 1,
        )
        Text(
            text = dateFmt.format(now).replaceFirstChar {
                it.uppercase()
            },
            color = MtOnSurfaceVariant,
            fontSize = 11.sp,
            softWrap = false,
            maxLines = 1,
        )
    }
}

@Composable
private fun SettingsButton(onClick: () -> Unit) {
    val src = remember { MutableInteractionSource() }
    // A 19dp corner on a 38dp box gives a full circle. The clip before the background keeps the
    // fill round, and the spoken label sits on the Box because the Icon's description is null.
    Box(
        modifier = Modifier
            .size(38.dp)
            .semantics { contentDescription = "Configuración" }
            .tvFocusable(src, onClick, RoundedCornerShape(19.dp), 1.08f)
            .clip(RoundedCornerShape(19.dp))
            .background(MtSurfaceHigher),
        contentAlignment = Alignment.Center,
    ) {
        Icon(
            imageVector = Icons.Filled.Settings,
            contentDescription = null,
            modifier = Modifier.size(20.dp),
            tint = MtOnSurfaceVariant,
        )
    }
}

@Composable
private fun SearchButton(onClick: () -> Unit) {
    val src = remember { MutableInteractionSource() }
    Box(
        modifier = Modifier
            .size(38.dp)
            .semantics { contentDescription = "Búsqueda" }
            .tvFocusable(src, onClick, RoundedCornerShape(19.dp), 1.08f)
            .clip(RoundedCornerShape(19.dp))
            .background(MtSurfaceHigher),
        contentAlignment = Alignment.Center,
    ) {
        CanvasSearchIcon()
    }
}

/**
 * Draws a magnifier scaled to the canvas. At 18dp, the lens center sits at (7.56, 7.56)dp with a
 * radius of 5.04dp.
 */
@Composable
private fun CanvasSearchIcon() {
    Canvas(Modifier.size(18.dp)) {
        val color = Color(0xFFB3B3B4)
        val center = Offset(size.width * 0.42f, size.height * 0.42f)
        val radius = size.minDimension * 0.28f
        drawCircle(
            color = color,
            radius = radius,
            center = center,
            style = Stroke(width = 2.dp.toPx()),
        )
        val stroke = 2.dp.toPx()
        // Dividing by 1.414 places the start at 45° on the lens, and the 0.92 factor pulls it
        // slightly inside the rim. At 18dp: 5.04 / 1.414 × 0.92 ≈ 3.28, so the handle starts near
        // (10.84, 10.84)dp.
        val handleStart = Offset(
            center.x + (radius / 1.414f) * 0.92f,
            center.y + (radius / 1.414f) * 0.92f,
        )
        // The handle runs diagonally by 0.22 × 18 = 3.96dp and ends near (14.8, 14.8)dp, which
        // keeps it inside the 18dp canvas.
        val handleEnd = Offset(
            handleStart.x + size.minDimension * 0.22f,
            handleStart.y + size.minDimension * 0.22f,
        )
        drawLine(color, handleStart, handleEnd, strokeWidth = stroke, cap = StrokeCap.Round)
    }
}
