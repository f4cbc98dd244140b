package cl.renribex.feature.home.components

import androidx.compose.foundation.background
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import cl.renribex.core.ui.focus.tvFocusable
import cl.renribex.core.ui.theme.mtAccent
import cl.renribex.core.ui.theme.mtOnSurface
import cl.renribex.core.ui.theme.mtOnSurfaceVariant
import cl.renribex.core.ui.theme.MtSurfaceHigher

/**
 * Fila de contenido genérica.
 * Renderiza una cabecera con título (y opcional "ver todo") y debajo
 * un [LazyRow] con [itemContent] para cada ítem.
 */
@Composable
fun <T> ContentRow(
    title: String,
    items: List<T>,
    modifier: Modifier = Modifier,
    horizontalPadding: PaddingValues = PaddingValues(horizontal = 48.dp),
    itemSpacing: Int = 14,
    onItemClick: (T) -> Unit = {},
    onViewAll: (() -> Unit)? = null,
    itemContent: @Composable (T, () -> Unit) -> Unit,
) {
    // An empty list draws nothing, not even the header, so a row with no items leaves no gap on
    // screen.
    if (items.isEmpty()) return

    Row(
        modifier = modifier
            .fillMaxWidth()
            .padding(horizontalPadding),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Text(
            text = title,
            color = mtOnSurface,
            fontSize = 17.sp,
            fontWeight = FontWeight.Bold,
            letterSpacing = 0.3.sp,
        )
        // The link and its 14dp-wide gap appear only when onViewAll is supplied.
        if (onViewAll != null) {
            Spacer14()
            ViewAllLink(onClick = onViewAll)
        }
    }

    // horizontalPadding is used as contentPadding rather than as modifier padding, so cells can
    // scroll to the screen edge while the first cell still lines up with the title.
    LazyRow(
        modifier = Modifier
            .fillMaxWidth()
            .padding(top = 12.dp),
        contentPadding = horizontalPadding,
        horizontalArrangement = Arrangement.spacedBy(itemSpacing.dp),
    ) {
        // Keys join the index and the hash, so an item at index 2 with hash 97 gets "2_97". The
        // index keeps keys unique when two items hash alike, but a key changes whenever an item
        // moves position.
        items(
            count = items.size,
            key = { index -> "${index}_${items[index].hashCode()}" },
        ) { index ->
            val item = items[index]
            // The cell receives its item and a lambda that calls onItemClick for that item, so
            // cells never capture the list themselves.
            itemContent(item) { onItemClick(item) }
        }
    }
}

@Composable
private fun Spacer14() {
    Box(Modifier.size(width = 14.dp, height = 1.dp))
}

@Composable
private fun ViewAllLink(onClick: () -> Unit) {
    // focused is updated by onFocusChanged, placed ahead of the focus target so it sees it, and
    // picks both the background tint and the text colour.
    var focused by remember { mutableStateOf(false) }
    val source = remember { MutableInteractionSource() }
    val modifier = Modifier.onFocusChanged { focused = it.isFocused }.tvFocusable(
        interactionSource = source,
        onClick = onClick,
        shape = RoundedCornerShape(6.dp),
        focusScale = 1.05f,
        borderColor = mtAccent,
        borderWidth = 1.dp,
        0.dp,
    )
    // The background is applied before the padding, so the focused tint fills the padded area
    // around the text.
    Row(
        modifier = modifier
            .background(
                color = if (focused) MtSurfaceHigher else Color.Transparent,
                shape = RoundedCornerShape(6.dp),
            )
            .padding(horizontal = 8.dp, vertical = 4.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(4.dp),
    ) {
        Text(
            text = "VER TODO",
            color = if (focused) mtAccent else mtOnSurfaceVariant,
            fontSize = 11.sp,
            fontWeight = FontWeight.SemiBold,
            letterSpacing = 0.8.sp,
        )
        Text(
            text = "›",
            color = if (focused) mtAccent else mtOnSurfaceVariant,
            fontSize = 14.sp,
        )
    }
}
