/*
 * Renders the catalog screen from one CatalogViewModel. The root collects the ui state, builds
 * remembered callbacks that forward to the view model, and picks a phone or TV layout from the
 * device configuration. The children read fields of the same CatalogUiState snapshot and send
 * section changes, filter text, item selection and favorite toggles back up as callbacks. Only
 * small pieces of view state live here: which overlay is open, the focus requesters and the
 * filter's local text. The parental PIN dialog is driven only by state.pinPrompt and reports
 * entries and dismissal straight to the view model.
 */
package cl.renribex.feature.catalog

import android.content.res.Configuration
import android.widget.Toast
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.rememberLazyGridState
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.runtime.withFrameNanos
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import cl.renribex.core.ui.components.ParentalPinDialog
import cl.renribex.core.ui.components.PullRefreshArea
import cl.renribex.core.ui.focus.trapFocus
import cl.renribex.core.ui.nav.MobileBottomBar
import cl.renribex.core.ui.scale.ReferenceCanvas
import cl.renribex.core.ui.scale.isTvLayout
import cl.renribex.core.ui.state.ErrorState
import cl.renribex.core.ui.theme.MtBackground
import cl.renribex.core.ui.theme.MtOnSurface
import cl.renribex.core.ui.theme.MtOnSurfaceVariant
import cl.renribex.core.ui.theme.MtOutline
import cl.renribex.core.ui.theme.MtPrimary
import cl.renribex.data.catalog.CategoryEntry
import cl.renribex.data.epg.EpgProgram
import cl.renribex.data.model.PlayKind
import cl.renribex.feature.home.HomeLoadingState
import cl.renribex.feature.home.components.AppHeader
import cl.renribex.feature.home.components.HomeDestination
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Catálogo de un tipo (en vivo, películas o series). En teléfono: cabecera, píldoras de sección,
 * filtro y lista o grilla con pull-to-refresh. En TV: barra lateral con secciones y categorías,
 * grilla y panel del elemento enfocado con su EPG. En ambos, el PIN parental de las categorías
 * protegidas y los avisos como Toast.
 */
@Composable
fun CatalogScreen(
    viewModel: CatalogViewModel,
    current: HomeDestination,
    onNavigate: (HomeDestination) -> Unit = CatalogDestinationIgnore,
    onBack: () -> Unit = CatalogNoOpAction,
    onLiveChannelsOpened: (List<CatalogListItem>) -> Unit = CatalogNoOpList,
) {
    // Both the State holder and its current value are kept. state is this composition's snapshot,
    // while uiState is handed to the item-select handler.
    val uiState = viewModel.uiState.collectAsState()
    val state = uiState.value
    val context = LocalContext.current
    // Coroutines launched from this scope, such as favorite toggles, are cancelled when the screen
    // leaves the composition.
    val scope = rememberCoroutineScope()
    val configuration = LocalConfiguration.current
    // UI_MODE_TYPE_MASK keeps only the device-type bits of uiMode, so night-mode bits play no part
    // in the TV decision. The screen sizes are passed as dp values.
    val isTv = isTvLayout(
        configuration.uiMode and Configuration.UI_MODE_TYPE_MASK,
        configuration.smallestScreenWidthDp,
        configuration.screenWidthDp,
        configuration.screenHeightDp,
    )
    // Each callback is remembered per view model. Recompositions therefore pass the same instance
    // to the children instead of a new lambda or method reference each time. loadEpg is a suspend
    // reference that takes a Long and is shared by both layouts.
    val onSelectSection = remember(viewModel) { CatalogSectionHandler(viewModel) }
    val onFilterChanged = remember(viewModel) { CatalogFilterChangedHandler(viewModel) }
    val onOpenItem: (CatalogListItem) -> Unit = remember(viewModel) { viewModel::onItemSelected }
    val loadEpg: suspend (Long) -> List<EpgProgram> = remember(viewModel) { viewModel::channelEpg }
    // Mantener pulsado agrega o quita de Mi Lista y lo avisa con un Toast.
    val onToggleFavorite: (CatalogListItem) -> Unit = remember(viewModel, context) {
        { item -> scope.launch(Dispatchers.Main) { toggleCatalogFavorite(viewModel, item, context) } }
    }
    // The effect runs whenever notice changes and does nothing for null. Toast.show only queues
    // the toast, and noticeShown is then reported to the view model.
    LaunchedEffect(state.notice) {
        state.notice?.let {
            Toast.makeText(context, it, Toast.LENGTH_SHORT).show()
            viewModel.noticeShown()
        }
    }
    // The system back action at screen level calls onBack; the default is CatalogNoOpAction.
    BackHandler(onBack = onBack)
    Box(modifier = Modifier.fillMaxSize().background(MtBackground)) {
        // Both branches read the same state and callbacks. Only the TV branch wraps its content in
        // ReferenceCanvas and adds focus handling, the focused-item panel and the channel guide.
        if (isTv) {
            ReferenceCanvas {
                TvCatalog(
                    state = state,
                    current = current,
                    onNavigate = onNavigate,
                    onSelectSection = onSelectSection,
                    onFilterChanged = onFilterChanged,
                    onItemFocused = remember(viewModel) { CatalogItemFocusHandler(viewModel) },
                    onItemSelected = remember(viewModel, onLiveChannelsOpened) {
                        // Receives the uiState holder rather than the snapshot, together with the
                        // live-channels callback. That callback is also a remember key, so a new
                        // callback rebuilds the handler.
                        CatalogItemSelectHandler(onLiveChannelsOpened, viewModel, uiState)
                    },
                    onFavorite = { state.focusedItem?.let(onToggleFavorite) },
                    onRetry = viewModel::retry,
                    loadEpg = loadEpg,
                    onOpenChannel = rememberItemTapHandler(state, onOpenItem, onLiveChannelsOpened),
                    onChannelLongPress = onToggleFavorite,
                )
                // The PIN dialog is composed only while pinPrompt is non-null. On TV it sits
                // inside ReferenceCanvas, after the catalog.
                state.pinPrompt?.let { CatalogPinDialog(it, viewModel) }
            }
        } else {
            // Phones get the refresh, long-press favorite and item-open callbacks directly. There
            // is no focus handling and no focused-item panel here.
            MobileCatalog(
                state = state,
                current = current,
                onNavigate = onNavigate,
                onSelectSection = onSelectSection,
                onFilterChanged = onFilterChanged,
                onRefresh = viewModel::refresh,
                loadEpg = loadEpg,
                onToggleFavorite = onToggleFavorite,
                onLiveChannelsOpened = onLiveChannelsOpened,
                onItemSelected = onOpenItem,
            )
            // The same dialog for phones, composed after the phone layout inside the root Box.
            state.pinPrompt?.let { CatalogPinDialog(it, viewModel) }
        }
    }
}

/**
 * Phone layout: a Column with the header, section chips, filter, a weighted pull-to-refresh area
 * for the items, and the bottom bar. A category picker is shown over it while pickerOpen is true.
 * The chips row receives the pickerOpen holder itself rather than its value.
 */
@Composable
private fun MobileCatalog(
    state: CatalogUiState,
    current: HomeDestination,
    onNavigate: (HomeDestination) -> Unit,
    onSelectSection: (CatalogSelection) -> Unit,
    onFilterChanged: (String) -> Unit,
    onRefresh: () -> Unit,
    loadEpg: suspend (Long) -> List<EpgProgram>,
    onToggleFavorite: (CatalogListItem) -> Unit,
    onLiveChannelsOpened: (List<CatalogListItem>) -> Unit,
    onItemSelected: (CatalogListItem) -> Unit,
) {
    val pickerOpen = remember { mutableStateOf(false) }
    // Null when the selection is one of the fixed sections, which leaves the picker with no
    // selected id.
    val selectedCategory = state.selection as? CatalogSelection.Category
    Column(modifier = Modifier.fillMaxSize()) {
        AppHeader(
            modifier = Modifier.padding(horizontal = 16.dp).height(64.dp),
            destination = current,
            compact = true,
            showNavItems = false,
            onNavigate = onNavigate,
            onSearch = CatalogMobileNoOp,
            onSettings = remember(onNavigate) { CatalogMobileSettingsAction(onNavigate) },
        )
        LazyRow(
            contentPadding = PaddingValues(horizontal = 16.dp),
            horizontalArrangement = Arrangement.spacedBy(8.dp),
        ) {
            // The section chips are emitted into this LazyRow's scope, using the current selection
            // and the shared pickerOpen holder.
            CategoryChipsRow(state, selectedCategory, pickerOpen, onSelectSection)
        }
        CatalogFilterField(
            state = state,
            onTextChange = onFilterChanged,
            modifier = Modifier.padding(horizontal = 16.dp, vertical = 10.dp).fillMaxWidth(),
        )
        // weight(1f) gives the refresh area all the height left between the filter and the bottom
        // bar.
        PullRefreshArea(
            refreshing = state.isRefreshing,
            onRefresh = onRefresh,
            modifier = Modifier.weight(1f).fillMaxWidth(),
        ) {
            // A new MobileCatalogBoxContent is built from the current arguments on each
            // recomposition, and its Content is run as the body of the refresh area.
            with(
                MobileCatalogBoxContent(
                    state,
                    loadEpg,
                    onToggleFavorite,
                    onSelectSection,
                    onLiveChannelsOpened,
                    onItemSelected,
                ),
            ) { Content() }
        }
        MobileBottomBar(current = current, onNavigate = onNavigate)
    }
    // Choosing a category closes the picker first, then builds the sidebar select action and calls
    // it at once. Dismissing only closes the picker.
    if (pickerOpen.value) {
        MobileCategoryPicker(
            categories = state.categories,
            selectedId = selectedCategory?.id,
            onSelect = { category ->
                pickerOpen.value = false
                CatalogSidebarSelectAction(onSelectSection, category)()
            },
            onDismiss = { pickerOpen.value = false },
        )
    }
}

/**
 * TV layout: a header above a row that holds the sidebar (220 dp), a weighted middle column with
 * the filter and grid, and the focused-item panel (260 dp). The channel guide covers the view
 * while showGuide is true. Live channels use 4 grid columns; every other kind uses 5.
 */
@Composable
private fun TvCatalog(
    state: CatalogUiState,
    current: HomeDestination,
    onNavigate: (HomeDestination) -> Unit,
    onSelectSection: (CatalogSelection) -> Unit,
    onFilterChanged: (String) -> Unit,
    onItemFocused: (CatalogListItem) -> Unit,
    onItemSelected: (CatalogListItem) -> Unit,
    onFavorite: () -> Unit,
    onRetry: () -> Unit,
    loadEpg: suspend (Long) -> List<EpgProgram>,
    onOpenChannel: (CatalogListItem) -> Unit,
    onChannelLongPress: (CatalogListItem) -> Unit,
) {
    val showGuide = remember { mutableStateOf(false) }
    val gridFirstItemFocusRequester = remember { FocusRequester() }
    // Shared by the sidebar rows and the grid cells. Among the fixed section rows, TvSectionRow
    // attaches it only to the selected one.
    val selectedRowFocusRequester = remember { FocusRequester() }
    val columns = if (state.kind == PlayKind.LIVE) 4 else 5
    // Con los primeros elementos el foco entra una vez en la grilla.
    var initialFocusDone by remember { mutableStateOf(false) }
    // The effect is keyed on the boolean, so it reruns only when items switch between empty and
    // non-empty. withFrameNanos waits one frame so the grid's first cell can attach its requester.
    // requestFocus throws when nothing is attached, hence runCatching. initialFocusDone stays
    // false on failure, so the next switch to non-empty retries. The flag is remembered without
    // keys, so later section changes do not pull focus back into the grid.
    LaunchedEffect(state.items.isNotEmpty()) {
        if (state.items.isNotEmpty() && !initialFocusDone) {
            withFrameNanos { }
            initialFocusDone = runCatching { gridFirstItemFocusRequester.requestFocus() }.isSuccess
        }
    }
    Column(modifier = Modifier.fillMaxSize()) {
        AppHeader(destination = current, onNavigate = onNavigate)
        Row(
            modifier = Modifier.fillMaxSize().padding(start = 48.dp, end = 48.dp, bottom = 24.dp),
            horizontalArrangement = Arrangement.spacedBy(24.dp),
        ) {
            TvSidebar(
                state = state,
                onSelectSection = onSelectSection,
                selectedRowFocusRequester = selectedRowFocusRequester,
                modifier = Modifier.width(220.dp).fillMaxHeight(),
            )
            Column(
                modifier = Modifier.weight(1f).fillMaxHeight(),
                verticalArrangement = Arrangement.spacedBy(12.dp),
            ) {
                Row(
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.spacedBy(12.dp),
                ) {
                    CatalogFilterField(state = state, onTextChange = onFilterChanged, modifier = Modifier.weight(1f))
                    // The guide chip appears only for live channels. Its action is remembered
                    // once, because showGuide is itself a remembered holder.
                    if (state.kind == PlayKind.LIVE) {
                        FilterChip(
                            label = "GUÍA DE CANALES",
                            selected = false,
                            onClick = remember { CatalogShowGuideAction(showGuide) },
                        )
                    }
                }
                Box(modifier = Modifier.weight(1f).fillMaxWidth()) {
                    // Branch order matters. The loader shows only while nothing is listed, so a
                    // refresh that already has items keeps the grid. An error hides the items even
                    // if some exist. An empty list with no error shows the empty section. Example:
                    // isLoading true, 10 items and no error gives the grid.
                    when {
                        state.isLoading && state.items.isEmpty() -> HomeLoadingState()
                        state.errorMessage != null -> ErrorState(message = state.errorMessage, onRetry = onRetry)
                        state.items.isEmpty() -> EmptySection()
                        else -> {
                            // Remembered inside this branch. Switching to the loader, error or
                            // empty state drops it, so the grid starts again at the top.
                            val gridState = rememberLazyGridState()
                            // Scrolls back to the first item whenever the selection changes, and
                            // once when the grid first appears.
                            LaunchedEffect(state.selection) { scrollGridToStart(gridState) }
                            // The cell content gets both focus requesters, the focus and select
                            // callbacks and the kind. It is rebuilt each time this branch
                            // composes.
                            val cell = CatalogGridCellContent(
                                state.items,
                                columns,
                                gridFirstItemFocusRequester,
                                selectedRowFocusRequester,
                                onItemFocused,
                                onItemSelected,
                                state.kind,
                            )
                            LazyVerticalGrid(
                                columns = GridCells.Fixed(columns),
                                modifier = Modifier.fillMaxSize(),
                                state = gridState,
                                contentPadding = PaddingValues(8.dp),
                                verticalArrangement = Arrangement.spacedBy(12.dp),
                                horizontalArrangement = Arrangement.spacedBy(12.dp),
                            ) {
                                // Keys come from the item list through CatalogGridItemKey. Lazy
                                // grids reject duplicate keys, so keys must be unique within
                                // state.items. Each cell is built by calling cell with the item
                                // scope and the index.
                                items(
                                    count = state.items.size,
                                    key = CatalogGridKeyLookup(CatalogGridItemKey, state.items),
                                    contentType = CatalogGridContentTypeLookup(state.items),
                                ) { index -> cell(this, index) }
                            }
                        }
                    }
                }
            }
            FocusedItemPanel(
                state = state,
                onFavorite = onFavorite,
                modifier = Modifier.width(260.dp).fillMaxHeight(),
            )
        }
    }
    // Composed after the Column, so the full-screen guide covers the catalog while it is open. Its
    // onClose resets the flag.
    if (showGuide.value) {
        ChannelGuide(
            state = state,
            loadEpg = loadEpg,
            onOpenChannel = onOpenChannel,
            onChannelLongPress = onChannelLongPress,
            onClose = { showGuide.value = false },
        )
    }
}

/** Barra lateral (TV): las secciones fijas y después las categorías del servidor. */
@Composable
private fun TvSidebar(
    state: CatalogUiState,
    onSelectSection: (CatalogSelection) -> Unit,
    selectedRowFocusRequester: FocusRequester,
    modifier: Modifier,
) {
    // The fixed section rows come before the categories in one LazyColumn. Their string keys share
    // a key space with the category keys, so the two must not collide.
    val categories = state.categories
    val content = CatalogSidebarItemContent(categories, state, onSelectSection, selectedRowFocusRequester)
    LazyColumn(modifier = modifier, verticalArrangement = Arrangement.spacedBy(2.dp)) {
        item(key = "section-featured") {
            TvSectionRow("Destacados", CatalogSelection.Featured, state, onSelectSection, selectedRowFocusRequester)
        }
        item(key = "section-recent") {
            TvSectionRow("Últimos agregados", CatalogSelection.Recent, state, onSelectSection, selectedRowFocusRequester)
        }
        // Más vistos is listed only while state.showMostViewed is true.
        if (state.showMostViewed) {
            item(key = "section-most-viewed") {
                TvSectionRow("Más vistos", CatalogSelection.MostViewed, state, onSelectSection, selectedRowFocusRequester)
            }
        }
        item(key = "section-my-list") {
            TvSectionRow("Mi Lista", CatalogSelection.MyList, state, onSelectSection, selectedRowFocusRequester)
        }
        items(
            count = categories.size,
            key = CatalogSidebarItemKey(CatalogSidebarCategoryId, categories),
            contentType = CatalogSidebarItemContentType(CatalogSidebarNoContentType, categories),
        ) { index -> content(this, index) }
    }
}

@Composable
private fun TvSectionRow(
    label: String,
    selection: CatalogSelection,
    state: CatalogUiState,
    onSelectSection: (CatalogSelection) -> Unit,
    selectedRowFocusRequester: FocusRequester,
) {
    // A row is selected when its selection equals state.selection. The section is drawn as a
    // category row by wrapping its label in a CategoryEntry, with the label in its first two
    // fields and null as the third. Only a selected row receives the shared focus requester.
    val selected = state.selection == selection
    SidebarCategoryRow(
        category = CategoryEntry(label, label, null),
        selected = selected,
        onSelect = remember(onSelectSection, selection) { { onSelectSection(selection) } },
        focusRequester = if (selected) selectedRowFocusRequester else null,
    )
}

/** Panel del elemento enfocado (TV): datos, EPG del canal y el botón de Mi Lista. */
@Composable
private fun FocusedItemPanel(
    state: CatalogUiState,
    onFavorite: () -> Unit,
    modifier: Modifier,
) {
    // Shows nothing when no item is focused. The time format is created once, with the locale that
    // is current at first composition.
    val item = state.focusedItem
    val timeFormat = remember { SimpleDateFormat("HH:mm", Locale.getDefault()) }
    Column(modifier = modifier, verticalArrangement = Arrangement.spacedBy(10.dp)) {
        if (item != null) {
            Text(
                text = item.title,
                color = MtOnSurface,
                fontSize = 18.sp,
                fontWeight = FontWeight.Bold,
                maxLines = 3,
                overflow = TextOverflow.Ellipsis,
            )
            // Joins the non-null parts with " · ", and Locale.US keeps a dot as the decimal
            // separator. Example: year 2020, rating 8.0 and isCam give "2020 · ★ 8.0 · CAM". With
            // no year, no rating and not CAM, the text is empty and the line is skipped.
            val meta = listOfNotNull(
                item.year,
                item.rating?.let { String.format(Locale.US, "★ %.1f", it) },
                if (item.isCam) "CAM" else null,
            ).joinToString(" · ")
            if (meta.isNotEmpty()) {
                Text(meta, color = MtOnSurfaceVariant, fontSize = 12.sp)
            }
            if (item.kind == PlayKind.LIVE) {
                // The current time is read when this composes, so the on-air mark and the progress
                // bar change only on the next recomposition.
                val nowMs = System.currentTimeMillis()
                // A program is on air for start <= now < end. For example, a 20:00–21:00 program
                // counts at 20:59 but not at 21:00.
                state.focusedEpg.forEach { program ->
                    val onAir = nowMs >= program.startMs && nowMs < program.endMs
                    Column {
                        Text(
                            "${timeFormat.format(Date(program.startMs))} – ${timeFormat.format(Date(program.endMs))}",
                            color = if (onAir) MtPrimary else MtOnSurfaceVariant,
                            fontSize = 11.sp,
                            fontWeight = FontWeight.Bold,
                        )
                        Text(
                            program.title,
                            color = MtOnSurface,
                            fontSize = 13.sp,
                            maxLines = 2,
                            overflow = TextOverflow.Ellipsis,
                        )
                        if (onAir) {
                            Box(
                                modifier = Modifier
                                    .padding(top = 4.dp)
                                    .fillMaxWidth()
                                    .height(3.dp)
                                    .background(MtOutline),
                            ) {
                                // The inner bar's width is the fraction returned by
                                // program.progress(nowMs), drawn over the outline-colored track.
                                // fillMaxWidth expects a value from 0 to 1.
                                Box(
                                    modifier = Modifier
                                        .fillMaxWidth(program.progress(nowMs))
                                        .height(3.dp)
                                        .background(MtPrimary),
                                )
                            }
                        }
                    }
                }
            }
            // The plot is shown only when it is non-null and not blank.
            item.plot?.takeIf { it.isNotBlank() }?.let {
                Text(
                    it,
                    color = MtOnSurfaceVariant,
                    fontSize = 12.sp,
                    maxLines = 8,
                    overflow = TextOverflow.Ellipsis,
                )
            }
            // The label and the selected look follow state.focusedIsFavorite. A click runs
            // onFavorite.
            FilterChip(
                label = if (state.focusedIsFavorite) "✓ En Mi Lista" else "+ Mi Lista",
                selected = state.focusedIsFavorite,
                onClick = onFavorite,
            )
        }
    }
}

/** Guía de canales (TV): la lista de canales con su programa actual, a pantalla completa. */
@Composable
private fun ChannelGuide(
    state: CatalogUiState,
    loadEpg: suspend (Long) -> List<EpgProgram>,
    onOpenChannel: (CatalogListItem) -> Unit,
    onChannelLongPress: (CatalogListItem) -> Unit,
    onClose: () -> Unit,
) {
    // The close button gets focus after one frame, once it can attach its requester. runCatching
    // absorbs the exception thrown if the requester is not attached yet.
    val closeFocus = remember { FocusRequester() }
    LaunchedEffect(Unit) {
        withFrameNanos { }
        runCatching { closeFocus.requestFocus() }
    }
    // Registered after the screen's own handler, so back closes the guide instead of leaving the
    // catalog.
    BackHandler(onBack = onClose)
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(MtBackground)
            .trapFocus()
            .padding(horizontal = 48.dp, vertical = 24.dp),
    ) {
        Row(modifier = Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
            Text(
                "Guía de canales",
                modifier = Modifier.weight(1f),
                color = MtOnSurface,
                fontSize = 20.sp,
                fontWeight = FontWeight.Bold,
            )
            TextButton(onClick = onClose, modifier = Modifier.focusRequester(closeFocus), content = closeButtonLabel)
        }
        // Reuses the phone channel list with the current items, favorites and refresh version. Its
        // scroll state lives only while the guide is composed, so reopening the guide starts at
        // the top.
        MobileChannelList(
            channels = state.items,
            favoriteIds = state.favoriteIds,
            loadEpg = loadEpg,
            onChannelClick = onOpenChannel,
            onChannelLongPress = onChannelLongPress,
            listState = rememberLazyListState(),
            refreshVersion = state.refreshVersion,
        )
    }
}

/**
 * Campo de filtro: cada cambio va al view model, que busca en todo el índice del tipo. El texto
 * vuelve a vacío al cambiar de sección.
 */
@Composable
private fun CatalogFilterField(
    state: CatalogUiState,
    onTextChange: (String) -> Unit,
    modifier: Modifier = Modifier,
) {
    // The local text is reset from state.filterText only when the selection changes. Between
    // changes, the field shows what was typed, and each edit both updates the local text and calls
    // onTextChange.
    var text by remember(state.selection) { mutableStateOf(state.filterText) }
    Box(
        modifier = modifier
            .clip(RoundedCornerShape(10.dp))
            .background(Color(0x1AFFFFFF))
            .padding(horizontal = 14.dp, vertical = 10.dp),
    ) {
        // The placeholder sits under the field in the same Box and is shown only while the text is
        // empty.
        if (text.isEmpty()) {
            Text("Filtrar por nombre", color = MtOnSurfaceVariant, fontSize = 14.sp)
        }
        BasicTextField(
            value = text,
            onValueChange = {
                text = it
                onTextChange(it)
            },
            modifier = Modifier.fillMaxWidth(),
            singleLine = true,
            textStyle = TextStyle(color = MtOnSurface, fontSize = 14.sp),
            cursorBrush = SolidColor(MtPrimary),
        )
    }
}

/** PIN parental de una categoría protegida: crearlo (dos veces) o ingresarlo. */
@Composable
private fun CatalogPinDialog(prompt: PinPrompt, viewModel: CatalogViewModel) {
    // Each mode has its own title and message. VERIFY names the category that is being unlocked.
    val (title, message) = when (prompt.mode) {
        PinMode.CREATE -> "Crea un PIN" to "Elige un PIN de 4 dígitos para las categorías protegidas."
        PinMode.CONFIRM -> "Confirma el PIN" to "Vuelve a ingresar el PIN de 4 dígitos."
        PinMode.VERIFY -> "Categoría protegida" to "Ingresa el PIN para ver ${prompt.category.name}."
    }
    // The whole prompt serves as the reset key, so a change of mode, error or first entry gives
    // the dialog a different key. Entries and dismissal go straight to the view model.
    ParentalPinDialog(
        title = title,
        message = message,
        error = prompt.error,
        resetKey = prompt,
        onPinComplete = viewModel::onPinEntered,
        onDismiss = viewModel::onPinDismissed,
    )
}
