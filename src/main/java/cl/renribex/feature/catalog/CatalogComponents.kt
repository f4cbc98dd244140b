/*
 * Shared Compose building blocks for the catalog screens: section and category chips, an
 * empty-section notice, and a phone bottom-sheet category picker. For TV there is a sidebar row
 * and a grid cell that wraps channel or poster card bodies. Interactive pieces get focus, click
 * handling and a slight scale through tvFocusable with a remembered MutableInteractionSource. The
 * sidebar and grid are linked by FocusRequesters passed in by the caller. The grid's first cell
 * registers one so focus can enter the grid, and left-edge cells send Left back to the selected
 * sidebar row's requester.
 */
package cl.renribex.feature.catalog

import androidx.compose.foundation.background
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Lock
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.onPreviewKeyEvent
import androidx.compose.ui.input.key.type
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import cl.renribex.core.ui.components.MobileBottomSheet
import cl.renribex.core.ui.components.RemoteImage
import cl.renribex.core.ui.focus.tvFocusable
import cl.renribex.core.ui.theme.MtOnSurface
import cl.renribex.core.ui.theme.MtOnSurfaceVariant
import cl.renribex.core.ui.theme.MtPrimary
import cl.renribex.core.ui.theme.MtSurface
import cl.renribex.core.ui.theme.MtSurfaceHigher
import cl.renribex.data.catalog.CategoryEntry

/** Separador fino entre filas de categorías. */
internal val Divider = Color(0x14FFFFFF)

/** Píldora de sección o categoría; la seleccionada va en rojo. */
@Composable
internal fun FilterChip(
    label: String,
    selected: Boolean,
    onClick: () -> Unit,
) {
    // Remembered so tvFocusable keeps the same interaction source, and the interactions it tracks,
    // across recompositions.
    val interactionSource = remember { MutableInteractionSource() }
    // tvFocusable precedes clip and background in the chain, and clip reuses its 18 dp rounded
    // shape so the fill's corners match. Selected chips fill with MtPrimary; others use a
    // translucent white.
    Box(
        modifier = Modifier
            .tvFocusable(interactionSource, onClick, RoundedCornerShape(18.dp), 1.04f)
            .clip(RoundedCornerShape(18.dp))
            .background(if (selected) MtPrimary else Color(0x1AFFFFFF))
            .padding(horizontal = 14.dp, vertical = 8.dp),
    ) {
        // Selection changes only the font weight, bold versus medium, and maxLines = 1 keeps every
        // chip one line tall.
        Text(
            text = label,
            color = MtOnSurface,
            fontSize = 13.sp,
            fontWeight = if (selected) FontWeight.Bold else FontWeight.Medium,
            maxLines = 1,
        )
    }
}

/** Aviso de sección sin elementos. */
@Composable
internal fun EmptySection() {
    // Fills the available area and centres the message, so it sits in the middle of the empty
    // section.
    Box(modifier = Modifier.fillMaxSize().padding(32.dp), contentAlignment = Alignment.Center) {
        Text(
            "No hay contenido en esta sección",
            color = MtOnSurfaceVariant,
            fontSize = 14.sp,
            textAlign = TextAlign.Center,
        )
    }
}

/** Hoja inferior con todas las categorías del tipo. */
@Composable
internal fun MobileCategoryPicker(
    categories: List<CategoryEntry>,
    selectedId: String?,
    onSelect: (CategoryEntry) -> Unit,
    onDismiss: () -> Unit,
) {
    MobileBottomSheet(onDismiss = onDismiss) {
        Text(
            "Categorías",
            modifier = Modifier.padding(bottom = 8.dp),
            color = MtOnSurface,
            fontSize = 17.sp,
            fontWeight = FontWeight.Bold,
        )
        // weight(1f, fill = false) caps the list at the height left under the title but lets it
        // shrink to fit. A short category list therefore doesn't stretch the sheet, and a long one
        // scrolls.
        LazyColumn(modifier = Modifier.fillMaxWidth().weight(1f, fill = false)) {
            // Item keys and content types come from helper objects built over the categories list.
            // Each row is drawn by MobileCategoryPickerItemContent from its index, the current
            // selection and onSelect.
            items(
                count = categories.size,
                key = MobileCategoryPickerKeyAt(MobileCategoryPickerIdKey, categories),
                contentType = MobileCategoryPickerContentTypeAt(MobileCategoryPickerNoContentType, categories),
            ) { index ->
                MobileCategoryPickerItemContent(categories, selectedId, onSelect, index)
            }
        }
    }
}

/** Fila de la barra lateral (TV): nombre y candado o cantidad. */
@Composable
internal fun SidebarCategoryRow(
    category: CategoryEntry,
    selected: Boolean,
    onSelect: () -> Unit,
    focusRequester: FocusRequester?,
) {
    // Local focus flag fed by onFocusChanged; both the row background and the text colour depend
    // on it.
    var focused by remember { mutableStateOf(false) }
    val interactionSource = remember { MutableInteractionSource() }
    // A null focusRequester adds a plain Modifier and leaves the chain unchanged. When one is
    // given, callers can move focus onto this row.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .then(if (focusRequester != null) Modifier.focusRequester(focusRequester) else Modifier)
            .onFocusChanged { focused = it.isFocused }
            .tvFocusable(interactionSource, onSelect, RoundedCornerShape(8.dp), 1.02f)
            .clip(RoundedCornerShape(8.dp))
            .background(
                when {
                    // Focus wins over selection here. A focused row gets MtSurfaceHigher even when
                    // selected, a selected unfocused row gets a faint white fill, and other rows
                    // stay transparent.
                    focused -> MtSurfaceHigher
                    selected -> Color(0x1AFFFFFF)
                    else -> Color.Transparent
                },
            )
            .padding(horizontal = 14.dp, vertical = 10.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // Text colour uses the opposite priority: a selected row keeps MtPrimary even when
        // focused, and a focused unselected row turns MtOnSurface. weight(1f) gives the name the
        // spare width, so long names end in an ellipsis and the trailing lock or count stays
        // visible.
        Text(
            text = category.name,
            modifier = Modifier.weight(1f),
            color = if (selected) MtPrimary else if (focused) MtOnSurface else MtOnSurfaceVariant,
            fontSize = 13.sp,
            fontWeight = if (selected) FontWeight.Bold else FontWeight.Medium,
            maxLines = 1,
            overflow = TextOverflow.Ellipsis,
        )
        // The lock takes precedence, so a locked category never shows its count. A row with
        // neither a lock nor a count shows nothing at the end.
        when {
            category.locked -> Icon(
                Icons.Filled.Lock,
                contentDescription = "Protegida con PIN",
                tint = MtOnSurfaceVariant,
                modifier = Modifier.size(14.dp),
            )
            category.count != null -> Text(
                category.count.toString(),
                color = MtOnSurfaceVariant,
                fontSize = 11.sp,
            )
        }
    }
}

/**
 * Celda enfocable de la grilla (TV). La primera celda lleva [gridFirstItemFocusRequester]; desde
 * el borde izquierdo, la flecha izquierda vuelve a la fila elegida de la barra lateral si está en
 * pantalla (si no, el foco sigue su camino normal).
 */
@Composable
internal fun CatalogGridCell(
    isLeftEdge: Boolean,
    isFirstItem: Boolean,
    gridFirstItemFocusRequester: FocusRequester,
    selectedRowFocusRequester: FocusRequester,
    onFocus: () -> Unit,
    onClick: () -> Unit,
    content: @Composable () -> Unit,
) {
    val interactionSource = remember { MutableInteractionSource() }
    // Only the first cell registers gridFirstItemFocusRequester. The preview handler consumes a
    // key only when three things hold: the cell is on the left edge, the event is a Left key-down,
    // and requestFocus on the selected sidebar row succeeds. requestFocus throws if that requester
    // isn't attached, for example when the row isn't composed. runCatching turns that into false,
    // so normal left navigation goes on. onFocus runs when the cell gains focus, not when it loses
    // it.
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .then(if (isFirstItem) Modifier.focusRequester(gridFirstItemFocusRequester) else Modifier)
            .onPreviewKeyEvent { event ->
                isLeftEdge && event.type == KeyEventType.KeyDown && event.key == Key.DirectionLeft &&
                    runCatching { selectedRowFocusRequester.requestFocus() }.isSuccess
            }
            .onFocusChanged { if (it.isFocused) onFocus() }
            .tvFocusable(interactionSource, onClick, RoundedCornerShape(10.dp), 1.04f)
            .clip(RoundedCornerShape(10.dp)),
    ) {
        content()
    }
}

/** Tarjeta de canal de la grilla: logo (o iniciales) y nombre. */
@Composable
internal fun ChannelGridCardContent(item: CatalogListItem) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .background(MtSurface)
            .padding(10.dp),
        verticalArrangement = Arrangement.spacedBy(8.dp),
    ) {
        // ContentScale.Fit shows the whole logo inside a full-width 56 dp band, so card height
        // doesn't depend on the logo's shape. The trailing block renders ChannelInitials from the
        // title, the alternative to the logo.
        RemoteImage(
            url = item.imageUrl,
            contentDescription = null,
            modifier = Modifier
                .fillMaxWidth()
                .height(56.dp),
            contentScale = ContentScale.Fit,
        ) {
            ChannelInitials(item.title)
        }
        Text(
            text = item.title,
            color = MtOnSurface,
            fontSize = 12.sp,
            fontWeight = FontWeight.Bold,
            maxLines = 1,
            overflow = TextOverflow.Ellipsis,
        )
    }
}

/** Tarjeta de póster de la grilla: imagen 2:3, título y año. */
@Composable
internal fun PosterGridCardContent(item: CatalogListItem) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(4.dp),
        verticalArrangement = Arrangement.spacedBy(6.dp),
    ) {
        // aspectRatio(2f / 3f) derives height from width. For example, a 128 dp cell leaves 120 dp
        // after 4 dp of padding on each side, giving a 180 dp poster. clip before background keeps
        // the MtSurfaceHigher fill rounded too.
        RemoteImage(
            url = item.imageUrl,
            contentDescription = null,
            modifier = Modifier
                .fillMaxWidth()
                .aspectRatio(2f / 3f)
                .clip(RoundedCornerShape(8.dp))
                .background(MtSurfaceHigher),
        ) {
            // Inside RemoteImage's content block, the title is centred in up to three lines.
            // align(Alignment.Center) needs a BoxScope, so that block has one.
            Text(
                text = item.title,
                modifier = Modifier.align(Alignment.Center).padding(8.dp),
                color = MtOnSurfaceVariant,
                fontSize = 11.sp,
                textAlign = TextAlign.Center,
                maxLines = 3,
                overflow = TextOverflow.Ellipsis,
            )
        }
        Text(
            text = item.title,
            color = MtOnSurface,
            fontSize = 12.sp,
            fontWeight = FontWeight.Medium,
            maxLines = 1,
            overflow = TextOverflow.Ellipsis,
        )
        // The year line is drawn only when year isn't null, so cards without a year are one line
        // shorter.
        item.year?.let {
            Text(it, color = MtOnSurfaceVariant, fontSize = 10.sp, maxLines = 1)
        }
    }
}
