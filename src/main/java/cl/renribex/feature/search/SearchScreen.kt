/*
 * Draws the search screen and routes its events to SearchViewModel. The collected uiState feeds
 * SearchContent, and each callback either wraps a view-model call or changes one of two local
 * states. isTvLayout, run on the current configuration, picks either a TV layout inside
 * ReferenceCanvas or a mobile layout with a collapsing header and a bottom bar. Below the field,
 * SearchContent shows recents for a short query, then status messages, then one LazyRow for each
 * non-empty result list. A true confirmation flag or a non-empty recentToRemove opens a
 * ConfirmRemoveSheet, whose actions call the view model and reset that state.
 */
package cl.renribex.feature.search

import android.content.res.Configuration
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.background
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsFocusedAsState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.History
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import cl.renribex.core.ui.components.CollapsingHeaderColumn
import cl.renribex.core.ui.components.ConfirmRemoveSheet
import cl.renribex.core.ui.focus.tvFocusable
import cl.renribex.core.ui.nav.MobileBottomBar
import cl.renribex.core.ui.scale.ReferenceCanvas
import cl.renribex.core.ui.scale.isTvLayout
import cl.renribex.core.ui.theme.MtAccent
import cl.renribex.core.ui.theme.MtBackground
import cl.renribex.core.ui.theme.MtOnSurface
import cl.renribex.core.ui.theme.MtOnSurfaceVariant
import cl.renribex.core.ui.theme.MtOutline
import cl.renribex.core.ui.theme.MtSurfaceHigher
import cl.renribex.data.model.Channel
import cl.renribex.data.model.Movie
import cl.renribex.feature.home.components.AppHeader
import cl.renribex.feature.home.components.HomeDestination

/**
 * Búsqueda: campo de texto, búsquedas recientes (menos de 2 caracteres) y resultados por tipo.
 * TV y mobile comparten [SearchContent]; cambian el header, los recientes y las confirmaciones.
 */
@Composable
fun SearchScreen(
    viewModel: SearchViewModel,
    selectedDestination: HomeDestination,
    onDestinationSelected: (HomeDestination) -> Unit = SearchNavigateNoOp,
) {
    // Collected as Compose state, so each new uiState value recomposes the screen with the latest
    // query, recents and results.
    val state by viewModel.uiState.collectAsState()
    val configuration = LocalConfiguration.current
    // Only the type bits of uiMode are passed, masked with UI_MODE_TYPE_MASK, along with the
    // smallest width, the width and the height in dp; the branch below is chosen from this result.
    val isTv = isTvLayout(
        configuration.uiMode and Configuration.UI_MODE_TYPE_MASK,
        configuration.smallestScreenWidthDp,
        configuration.screenWidthDp,
        configuration.screenHeightDp,
    )
    // Confirmación de "borrar todo"; en mobile, además, la búsqueda a quitar ("" = ninguna).
    val confirmClearRecent = remember { mutableStateOf(false) }
    val recentToRemove = remember { mutableStateOf("") }
    Box(Modifier.fillMaxSize().background(MtBackground), contentAlignment = Alignment.TopStart) {
        if (isTv) {
            ReferenceCanvas {
                // A Box stacks its children, so the clear-history sheet composed after the Column
                // is drawn above the header and the content.
                Box(Modifier.fillMaxSize()) {
                    Column(Modifier.fillMaxSize()) {
                        AppHeader(
                            destination = selectedDestination,
                            onNavigate = onDestinationSelected,
                            onSearch = TvHeaderSearchNoOp,
                        )
                        // TV passes no long-press handler, so the default is used, and the TV
                        // recents branch never receives one anyway. onClearRecent is remembered
                        // with the state holder as key, so the same instance is reused while that
                        // holder stays the same.
                        SearchContent(
                            state = state,
                            isTv = true,
                            onQueryChange = TvQueryChangeHandler(viewModel),
                            onResultClick = TvResultClickHandler(viewModel),
                            onSubmit = TvSubmitAction(viewModel),
                            onRecentSelect = TvRecentSelectHandler(viewModel),
                            onClearRecent = remember(confirmClearRecent) {
                                TvClearRecentRequestAction(confirmClearRecent)
                            },
                        )
                    }
                    // While the flag is true the sheet is composed with tvFocus set; its confirm
                    // and dismiss actions set the flag back to false, which removes the sheet.
                    if (confirmClearRecent.value) {
                        ClearRecentSheet(viewModel, confirmClearRecent, tvFocus = true)
                    }
                }
            }
        } else {
            Column(Modifier.fillMaxSize()) {
                // Inside a Column, the weighted child gets the height left over after the bottom
                // bar is measured, so the bar stays at the bottom of the screen.
                CollapsingHeaderColumn(
                    modifier = Modifier.weight(1f),
                    header = {
                        AppHeader(
                            Modifier.fillMaxWidth().height(64.dp),
                            selectedDestination,
                            true,
                            false,
                            onSearch = MobileHeaderSearchNoOp,
                            onSettings = remember(onDestinationSelected) {
                                // Remembered with onDestinationSelected as key, so a new
                                // navigation callback produces a new action that opens AJUSTES.
                                MobileSettingsAction(onDestinationSelected)
                            },
                        )
                    },
                ) {
                    // Unlike TV, mobile wires a long-press handler: it writes the pressed query
                    // into recentToRemove, which opens the removal sheet below.
                    SearchContent(
                        state = state,
                        isTv = false,
                        onQueryChange = MobileQueryChangeHandler(viewModel),
                        onResultClick = MobileResultClickHandler(viewModel),
                        onSubmit = MobileSubmitAction(viewModel),
                        onRecentSelect = MobileRecentSelectHandler(viewModel),
                        onRecentLongPress = remember(recentToRemove) {
                            MobileRecentLongPressHandler(recentToRemove)
                        },
                        onClearRecent = remember(confirmClearRecent) {
                            MobileClearRecentRequestAction(confirmClearRecent)
                        },
                    )
                }
                MobileBottomBar(current = selectedDestination, onNavigate = onDestinationSelected)
            }
            // Read once per composition; the confirm lambda below captures this local copy, not
            // the state.
            val query = recentToRemove.value
            if (query.isNotEmpty()) {
                // Resetting the state first does not change the argument: query is a local copy,
                // so the sheet closes and removeRecent still receives the pressed text, e.g.
                // "news". Dismiss only resets the state.
                ConfirmRemoveSheet(
                    question = "¿Quitar búsqueda?",
                    message = "\"$query\" dejará de aparecer en tus búsquedas recientes.",
                    onConfirm = { recentToRemove.value = ""; viewModel.removeRecent(query) },
                    onDismiss = { recentToRemove.value = "" },
                )
            }
            // Composed after the removal sheet, so if both states are set this sheet is drawn on
            // top; tvFocus is false on mobile.
            if (confirmClearRecent.value) {
                ClearRecentSheet(viewModel, confirmClearRecent, tvFocus = false)
            }
        }
    }
}

/** Confirmación antes de borrar todo el historial de búsquedas. */
@Composable
private fun ClearRecentSheet(viewModel: SearchViewModel, confirm: MutableState<Boolean>, tvFocus: Boolean) {
    // onConfirm is a new ClearRecentConfirmAction on every composition, while onDismiss is
    // remembered with the flag as key; both end by setting the flag to false, after which
    // SearchScreen stops composing this sheet.
    ConfirmRemoveSheet(
        question = "¿Borrar historial de búsqueda?",
        message = "Se borrarán todas tus búsquedas recientes.",
        onConfirm = ClearRecentConfirmAction(viewModel, confirm),
        onDismiss = remember(confirm) { ClearRecentDismissAction(confirm) },
        confirmLabel = "Borrar",
        tvFocus = tvFocus,
    )
}

@Composable
private fun SearchContent(
    state: SearchUiState,
    isTv: Boolean,
    onQueryChange: (String) -> Unit,
    onResultClick: (SearchResultItem) -> Unit,
    onSubmit: () -> Unit = SearchContentSubmitNoOp,
    onRecentSelect: (String) -> Unit = SearchContentRecentSelectNoOp,
    onRecentLongPress: (String) -> Unit = SearchContentRecentLongPressNoOp,
    onClearRecent: () -> Unit = SearchContentClearRecentNoOp,
) {
    // A single requester shared by the branches below. It goes to the first TV recent chip or to
    // the first card of the first non-empty result section, never to both, because the when picks
    // only one branch.
    val firstFocus = remember { FocusRequester() }
    // The whole column scrolls vertically, while the rows inside are horizontal LazyRows, so no
    // lazy list scrolls in the same direction as the column. The side padding is 48 dp on TV and
    // 16 dp on mobile.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .verticalScroll(rememberScrollState())
            .padding(horizontal = if (isTv) 48.dp else 16.dp, vertical = 12.dp),
        verticalArrangement = Arrangement.spacedBy(20.dp),
    ) {
        SearchField(state.query, onQueryChange, onSubmit)
        // Branches are checked in order, so a short query shows recents even while the catalog is
        // preparing. For example, the query " a " trims to "a", which is one character long and is
        // compared with MIN_QUERY_LENGTH.
        when {
            state.query.trim().length < SearchViewModel.MIN_QUERY_LENGTH ->
                if (state.recent.isEmpty()) {
                    // With no recents only a hint is shown; otherwise TV gets the chip row with
                    // the shared focus requester and mobile gets the list with long-press removal.
                    SearchMessage("Busca canales, películas y series.")
                } else if (isTv) {
                    TvRecentSearches(state.recent, firstFocus, onRecentSelect, onClearRecent)
                } else {
                    MobileRecentSearches(state.recent, onRecentSelect, onRecentLongPress, onClearRecent)
                }
            state.preparingCatalog -> SearchMessage("Preparando catálogo…")
            // A query that is long enough but has not been searched yet shows nothing below the
            // field.
            !state.searched -> Unit
            // Reached only after a search while the catalog is not preparing; the message quotes
            // the trimmed query, so "  gol " appears as "gol".
            !state.hasResults -> SearchMessage("Sin resultados para \"${state.query.trim()}\".")
            else -> {
                // The first non-empty section gets the focus requester.
                val first = ResultSection.entries.firstOrNull { section ->
                    when (section) {
                        // The when is exhaustive over ResultSection, so adding an entry requires a
                        // new branch here. first follows the enum's declaration order, while the
                        // rows below are laid out as channels, movies, series.
                        ResultSection.CHANNELS -> state.channels.isNotEmpty()
                        ResultSection.MOVIES -> state.movies.isNotEmpty()
                        ResultSection.SERIES -> state.series.isNotEmpty()
                    }
                }
                // takeIf hands the requester only to the section that equals first and null to the
                // others, so at most one row attaches it.
                if (state.channels.isNotEmpty()) {
                    SearchResultsRow("CANALES", state.channels,
                        firstFocus.takeIf { first == ResultSection.CHANNELS }, SearchScreenSlots.channelCard, onResultClick)
                }
                if (state.movies.isNotEmpty()) {
                    SearchResultsRow("PELÍCULAS", state.movies,
                        firstFocus.takeIf { first == ResultSection.MOVIES }, SearchScreenSlots.movieCard, onResultClick)
                }
                if (state.series.isNotEmpty()) {
                    SearchResultsRow("SERIES", state.series,
                        firstFocus.takeIf { first == ResultSection.SERIES }, SearchScreenSlots.seriesCard, onResultClick)
                }
            }
        }
    }
}

@Composable
private fun SearchField(
    query: String,
    onQueryChange: (String) -> Unit,
    onSubmit: () -> Unit = SearchFieldSubmitNoOp,
) {
    // The same interaction source is passed to BasicTextField, so focused reflects the text
    // field's focus and tints the search icon with the accent.
    val interactionSource = remember { MutableInteractionSource() }
    val focused by interactionSource.collectIsFocusedAsState()
    val shape = RoundedCornerShape(12.dp)
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .height(52.dp)
            .background(MtSurfaceHigher, shape)
            .padding(horizontal = 14.dp),
        horizontalArrangement = Arrangement.spacedBy(10.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Icon(Icons.Filled.Search, null, tint = if (focused) MtAccent else MtOnSurfaceVariant, modifier = Modifier.size(22.dp))
        // The Box overlays the placeholder and the text field. The placeholder exists only while
        // query is empty, so typing the first character removes it.
        Box(Modifier.weight(1f), contentAlignment = Alignment.CenterStart) {
            if (query.isEmpty()) {
                Text("Buscar canales, películas y series", color = MtOnSurfaceVariant, fontSize = 15.sp)
            }
            // A controlled field: it shows query and reports edits through onQueryChange, so the
            // text changes only when the new value comes back in state. The keyboard's Search
            // action calls onSubmit.
            BasicTextField(
                value = query,
                onValueChange = onQueryChange,
                modifier = Modifier.fillMaxWidth(),
                singleLine = true,
                textStyle = TextStyle(color = MtOnSurface, fontSize = 15.sp),
                cursorBrush = SolidColor(MtAccent),
                keyboardOptions = KeyboardOptions(imeAction = ImeAction.Search),
                keyboardActions = KeyboardActions(onSearch = { onSubmit() }),
                interactionSource = interactionSource,
            )
        }
    }
}

@Composable
private fun SearchResultsRow(
    title: String,
    items: List<SearchResultItem>,
    firstItemFocusRequester: FocusRequester?,
    cardContent: @Composable (SearchResultItem, Modifier, () -> Unit) -> Unit,
    onItemClick: (SearchResultItem) -> Unit,
) {
    Column(Modifier.fillMaxWidth()) {
        Text(title, color = MtOnSurface, fontSize = 17.sp, fontWeight = FontWeight.Bold, letterSpacing = 0.3.sp)
        LazyRow(
            modifier = Modifier.fillMaxWidth().padding(top = 12.dp),
            horizontalArrangement = Arrangement.spacedBy(14.dp),
        ) {
            // Keys are kind-id from SearchResultKey, and Compose rejects duplicate keys in a lazy
            // list, so each pair must be unique within a row; contentType is always null.
            items(
                count = items.size,
                key = ResultsRowIndexKey(
                    SearchResultKey, items,
                ),
                contentType = ResultsRowContentType(items),
            ) { index ->
                ResultsRowItemContent(
                    items, firstItemFocusRequester, cardContent, onItemClick,
                )(this, index)
            }
        }
    }
}

@Composable
private fun TvRecentSearches(
    recent: List<String>,
    firstFocusRequester: FocusRequester,
    onSelect: (String) -> Unit,
    onClearAll: () -> Unit,
) {
    Column(Modifier.fillMaxWidth()) {
        Text("BÚSQUEDAS RECIENTES", color = MtOnSurfaceVariant, fontSize = 12.sp, fontWeight = FontWeight.Bold, letterSpacing = 1.5.sp)
        LazyRow(
            modifier = Modifier.fillMaxWidth().padding(top = 12.dp),
            horizontalArrangement = Arrangement.spacedBy(10.dp),
        ) {
            // Keys are "recent-" plus the query, so the same text must not appear twice in the
            // list; the first chip carries the shared focus requester.
            items(
                count = recent.size,
                key = RecentRowIndexKey(
                    RecentSearchKey, recent,
                ),
                contentType = RecentRowContentType(recent),
            ) { index ->
                RecentRowItemContent(
                    recent, firstFocusRequester, onSelect,
                )(this, index)
            }
            // The clear-history chip is an item without a key, appended after all recent chips, so
            // it is always last.
            item { ClearHistoryChipContent(onClearAll)(this) }
        }
    }
}

@Composable
internal fun TvRecentChip(
    text: String,
    icon: ImageVector,
    modifier: Modifier = Modifier,
    isAction: Boolean = false,
    onClick: () -> Unit,
) {
    // Focus is observed on the interaction source handed to tvFocusable, which also receives the
    // click and the shape; a focused chip changes its background and shows a bold label.
    val interactionSource = remember { MutableInteractionSource() }
    val focused by interactionSource.collectIsFocusedAsState()
    val shape = RoundedCornerShape(20.dp)
    // The caller's modifier, such as the focus requester, comes first, then focus handling, then
    // the background and finally the padding, so the 16 by 10 dp padding lies inside the coloured
    // shape.
    Row(
        modifier = modifier
            .tvFocusable(interactionSource = interactionSource, onClick = onClick, shape = shape)
            .background(if (focused) MtSurfaceHigher else Color(0x1AFFFFFF), shape)
            .padding(horizontal = 16.dp, vertical = 10.dp),
        horizontalArrangement = Arrangement.spacedBy(8.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // isAction turns both the icon and the label to the accent colour, which sets the
        // clear-history chip apart from plain recent chips.
        Icon(icon, null, tint = if (isAction) MtAccent else MtOnSurfaceVariant, modifier = Modifier.size(18.dp))
        Text(text, color = if (isAction) MtAccent else MtOnSurface, fontSize = 14.sp,
            fontWeight = if (focused) FontWeight.Bold else FontWeight.Medium)
    }
}

/** Recientes en mobile: tocar busca de nuevo, mantener pulsado pide quitarla. */
@OptIn(ExperimentalFoundationApi::class)
@Composable
private fun MobileRecentSearches(
    recent: List<String>,
    onSelect: (String) -> Unit,
    onLongPress: (String) -> Unit,
    onClearAll: () -> Unit,
) {
    Column(Modifier.fillMaxWidth()) {
        Row(Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
            Text("Búsquedas recientes", modifier = Modifier.weight(1f), color = MtOnSurface,
                fontSize = 16.sp, fontWeight = FontWeight.Bold)
            TextButton(onClick = onClearAll, content = SearchScreenSlots.clearAllLabel)
        }
        // Every recent is composed at once, not lazily, inside the scrolling column. A tap runs a
        // RecentSelectAction built from onSelect and the query, and a long press passes the query
        // to onLongPress.
        recent.forEach { query ->
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .combinedClickable(onClick = RecentSelectAction(onSelect, query), onLongClick = { onLongPress(query) })
                    .padding(vertical = 12.dp),
                horizontalArrangement = Arrangement.spacedBy(12.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Icon(Icons.Filled.History, null, tint = MtOnSurfaceVariant, modifier = Modifier.size(20.dp))
                Text(query, color = MtOnSurface, fontSize = 15.sp)
            }
            Box(Modifier.fillMaxWidth().height(1.dp).background(MtOutline))
        }
    }
}

@Composable
private fun SearchMessage(text: String) {
    Text(text, modifier = Modifier.fillMaxWidth().padding(top = 24.dp), color = MtOnSurfaceVariant, fontSize = 14.sp)
}

/**
 * The channel id gets a "search-live-" prefix, and the placeholder seed is id modulo 997; for
 * example, id 1234 gives 237, and the sign of the remainder follows the sign of id.
 */
internal fun SearchResultItem.toChannel(): Channel =
    Channel(
        id = "search-live-$id",
        name = title,
        category = "",
        logoUrl = imageUrl,
        logoPlaceholderSeed = (id % 997).toInt(),
        target = target,
    )

/**
 * The id includes the lowercased kind name, so equal ids under two kinds become different movie
 * ids; the seed uses the same modulo 997 as toChannel.
 */
internal fun SearchResultItem.toMovie(): Movie =
    Movie(
        id = "search-${kind.name.lowercase()}-$id",
        title = title,
        year = "",
        rating = "",
        genre = "",
        quality = "",
        posterUrl = imageUrl,
        posterPlaceholderSeed = (id % 997).toInt(),
        target = target,
    )
