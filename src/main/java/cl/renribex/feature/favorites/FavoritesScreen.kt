/*
 * Renders the Mi Lista screen from the view model's uiState and picks a TV or mobile layout from
 * the current Configuration. On TV the shared header sits inside ReferenceCanvas above
 * FavoritesBody, which turns saved items into Channel and Movie cards and shows one horizontal
 * ContentRow per non-empty category. On mobile the header sits in a CollapsingHeaderColumn above
 * the bottom bar, and MobileFavorites shows tab pills, then either a channel list or a poster
 * grid, with long-press removal behind a confirmation sheet. Each selection becomes a PlayTarget
 * handed to a handler built from the view model, and a removal reaches the remove handler only
 * after the user confirms.
 */
package cl.renribex.feature.favorites

import android.content.res.Configuration
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.FavoriteBorder
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.unit.times
import cl.renribex.core.ui.components.CollapsingHeaderColumn
import cl.renribex.core.ui.components.ConfirmRemoveSheet
import cl.renribex.core.ui.grid.MobileChannelListRow
import cl.renribex.core.ui.grid.MobilePosterGridItem
import cl.renribex.core.ui.grid.mobilePosterColumns
import cl.renribex.core.ui.nav.MobileBottomBar
import cl.renribex.core.ui.scale.ReferenceCanvas
import cl.renribex.core.ui.scale.isTvLayout
import cl.renribex.core.ui.theme.MtBackground
import cl.renribex.core.ui.theme.MtOnSurface
import cl.renribex.core.ui.theme.MtOnSurfaceVariant
import cl.renribex.core.ui.theme.MtPrimary
import cl.renribex.data.local.SavedItem
import cl.renribex.data.model.Channel
import cl.renribex.data.model.Movie
import cl.renribex.data.model.PlayKind
import cl.renribex.data.model.PlayTarget
import cl.renribex.feature.home.components.AppHeader
import cl.renribex.feature.home.components.ContentRow
import cl.renribex.feature.home.components.HomeDestination

/**
 * Favoritos screen: shared header with separate TV and mobile layouts.
 */

@Composable
fun FavoritesScreen(
    viewModel: FavoritesViewModel,
    current: HomeDestination,
    onNavigate: (HomeDestination) -> Unit = FavoritesNavigateNoOp,
    onSearch: () -> Unit = FavoritesSearchNoOp,
) {
    // collectAsState subscribes to uiState, so each new state recomposes whichever layout is
    // active.
    val state by viewModel.uiState.collectAsState()
    val configuration = LocalConfiguration.current
    // Masking uiMode with UI_MODE_TYPE_MASK keeps only the device-type bits. Those bits go to
    // isTvLayout with the smallest width and the current width and height in dp, and the result
    // picks one of the two branches below.
    val isTv = isTvLayout(
        configuration.uiMode and Configuration.UI_MODE_TYPE_MASK,
        configuration.smallestScreenWidthDp,
        configuration.screenWidthDp,
        configuration.screenHeightDp,
    )
    Box(Modifier.fillMaxSize().background(MtBackground), contentAlignment = Alignment.TopStart) {
        if (isTv) {
            ReferenceCanvas {
                Column(Modifier.fillMaxSize()) {
                    AppHeader(
                        destination = current,
                        onNavigate = onNavigate,
                        onSearch = onSearch,
                    )
                    // This branch only runs when isTv is true, so FavoritesBody always gets isTv =
                    // true from this call.
                    FavoritesBody(state, isTv = true, onTargetSelected = TvFavoriteSelectHandler(viewModel))
                }
            }
        } else {
            // The header column takes weight 1f, so it fills whatever height MobileBottomBar
            // leaves. That keeps the bar pinned to the bottom however long the list is.
            Column(Modifier.fillMaxSize()) {
                // The onSettings action is remembered with onNavigate as its key, so the header
                // receives the same lambda instance across recompositions until onNavigate
                // changes.
                CollapsingHeaderColumn(
                    modifier = Modifier.weight(1f),
                    header = {
                        AppHeader(
                            Modifier.fillMaxWidth().height(64.dp),
                            current,
                            true,
                            false,
                            onSearch = onSearch,
                            onSettings = remember(onNavigate) { MobileFavoritesSettingsAction(onNavigate) },
                        )
                    },
                ) {
                    // The mobile path does not check state.isEmpty. Each tab handles its own empty
                    // case through FavEmpty instead.
                    MobileFavorites(
                        state = state,
                        onTargetSelected = MobileFavoriteSelectHandler(viewModel),
                        onRemove = MobileFavoriteRemoveHandler(viewModel),
                        onNavigate = onNavigate,
                    )
                }
                MobileBottomBar(current = current, onNavigate = onNavigate)
            }
        }
    }
}

@Composable
private fun FavoritesBody(
    state: FavoritesUiState,
    isTv: Boolean,
    onTargetSelected: (PlayTarget) -> Unit,
) {
    // The empty check runs before the layout branch. When state.isEmpty is true, TV shows one
    // EmptyFavorites message instead of a column with no rows.
    if (state.isEmpty) {
        EmptyFavorites()
        return
    }
    if (isTv) {
        // verticalScroll lets the category rows stack past the screen height, with 20.dp between
        // rows and 20.dp above and below.
        Column(
            modifier =
                Modifier
                    .fillMaxSize()
                    .verticalScroll(rememberScrollState())
                    .padding(vertical = 20.dp),
            verticalArrangement = Arrangement.spacedBy(20.dp),
        ) {
            // Each category row appears only when it has items. A user who saved only series sees
            // just the SERIES row.
            if (state.channels.isNotEmpty()) {
                val channels = state.channels.map { it.toChannel() }
                // onItemClick forwards the card's target only when it is non-null. toChannel
                // always sets a target, so every click on these cards reaches onTargetSelected.
                ContentRow("CANALES", channels, onItemClick = { it.target?.let(onTargetSelected) }, itemContent = FavoritesCardSlots.channelCard)
            }
            if (state.movies.isNotEmpty()) {
                val movies = state.movies.map { it.toMovie() }
                ContentRow("PELÍCULAS", movies, onItemClick = { it.target?.let(onTargetSelected) }, itemContent = FavoritesCardSlots.movieCard)
            }
            if (state.series.isNotEmpty()) {
                // Series reuse the Movie card model. toMovie copies the item's own kind into the
                // target, so a series is still played as its saved kind.
                val series = state.series.map { it.toMovie() }
                ContentRow("SERIES", series, onItemClick = { it.target?.let(onTargetSelected) }, itemContent = FavoritesCardSlots.seriesCard)
            }
        }
    }
}

/**
 * Mobile Mi Lista screen: a title, a row of tab pills (Canales / Películas /
 * Series with counts) and the items of the selected tab.
 */
@OptIn(ExperimentalLayoutApi::class)
@Composable
private fun MobileFavorites(
    state: FavoritesUiState,
    onTargetSelected: (PlayTarget) -> Unit,
    onRemove: (SavedItem) -> Unit,
    onNavigate: (HomeDestination) -> Unit,
) {
    // pickedTab stays null until the user taps a pill. rememberSaveable keeps that choice across
    // configuration changes.
    var pickedTab by rememberSaveable(init = NoPickedTabState)
    // Without a pick, the tab follows the data: it is the first FavTab entry that has items, or
    // PELICULAS when every tab is empty. For example, if only series are saved, SERIES opens. The
    // default is recomputed on every recomposition, so it can move as items change, while a picked
    // tab stays put even after it empties.
    val tab = pickedTab ?: FavTab.entries.firstOrNull { itemsOf(state, it).isNotEmpty() } ?: FavTab.PELICULAS
    // Holds the item awaiting removal confirmation; null = no dialog.
    var pendingRemoval by remember { mutableStateOf<SavedItem?>(null) }

    // The Box layers the removal sheet, drawn after the Column, over the list. Its onConfirm
    // clears pendingRemoval first and then passes the captured item to onRemove. Since
    // pendingRemoval uses plain remember, an open sheet is not restored after recreation.
    Box(Modifier.fillMaxSize()) {
        Column(Modifier.fillMaxSize()) {
            Text("Mi Lista", modifier = Modifier.padding(start = 16.dp, top = 4.dp, bottom = 12.dp),
                color = MtOnSurface, fontSize = 22.sp, fontWeight = FontWeight.Bold)
            Row(
                modifier = Modifier.padding(horizontal = 16.dp),
                horizontalArrangement = Arrangement.spacedBy(8.dp),
                verticalAlignment = Alignment.Top,
            ) {
                // There is one pill per FavTab entry, and each count is read from the current
                // state on every pass.
                FavTab.entries.forEach { t ->
                    val count = itemsOf(state, t).size
                    // selected compares against the effective tab, so an auto-chosen tab is
                    // highlighted just like a picked one.
                    val selected = t == tab
                    Box(
                        modifier = Modifier
                            .clip(RoundedCornerShape(18.dp))
                            .background(if (selected) MtPrimary else Color(0x1AFFFFFF))
                            .clickable { pickedTab = t }
                            // padding INSIDE clickable -> full pill body hit area
                            .padding(horizontal = 14.dp, vertical = 8.dp),
                    ) {
                        // A count appears only when it is above zero: a tab with 4 items reads
                        // "label (4)", and an empty one shows just the label.
                        Text(if (count > 0) "${t.label} ($count)" else t.label,
                            color = MtOnSurface, fontSize = 13.sp,
                            fontWeight = if (selected) FontWeight.Bold else FontWeight.Medium)
                    }
                }
            }
            val items = itemsOf(state, tab)
            if (items.isNotEmpty()) {
                // The channel tab gets a vertical list of rows, and the other tabs get a wrapping
                // poster grid.
                if (tab == FavTab.CANALES) {
                    Column(
                        modifier = Modifier
                            .fillMaxSize()
                            .verticalScroll(rememberScrollState())
                            .padding(horizontal = 16.dp, vertical = 14.dp),
                        verticalArrangement = Arrangement.spacedBy(2.dp),
                    ) {
                        // accentSeed is the id modulo 997, so id 2500 gives 2500 − 1994 = 506.
                        // Long-press stores the item in pendingRemoval, which opens the sheet.
                        // Click always plays as LIVE, whatever item.kind holds.
                        items.forEach { item ->
                            MobileChannelListRow(
                                imageUrl = item.imageUrl,
                                title = item.title,
                                group = "",
                                accentSeed = (item.id % 997L).toInt(),
                                // long-press asks for removal confirmation
                                onLongClick = { pendingRemoval = item },
                                onClick = { onTargetSelected(PlayTarget(PlayKind.LIVE, item.id, item.ext, item.title)) },
                            )
                        }
                        // The hint sits after the last row inside the scrolling column, so it only
                        // shows once the user scrolls to the end.
                        FavHint()
                    }
                } else {
                    val cfg = LocalConfiguration.current
                    val cols = mobilePosterColumns(cfg.screenWidthDp)
                    // gridSpacing has to equal the FlowRow's spacedBy(10.dp) below, or the cell
                    // width math stops matching the real gaps. Example: a width of 360 with 3
                    // columns gives (360 − 32 − 2 × 10) / 3 ≈ 102.67, minus 0.5, for about
                    // 102.17dp per cell. The 32 is the 16.dp side padding on each side.
                    val gridSpacing = 10.dp
                    // cell width from the screen width minus the side padding and the
                    // gaps, less 0.5.dp of slack so the row still fits `cols` tiles.
                    val cellW = ((cfg.screenWidthDp.dp - 32.dp - (cols - 1) * gridSpacing) / cols) - 0.5.dp
                    Column(
                        modifier = Modifier
                            .fillMaxSize()
                            .verticalScroll(rememberScrollState())
                            .padding(horizontal = 16.dp, vertical = 14.dp),
                    ) {
                        // maxItemsInEachRow set to Int.MAX_VALUE puts no count limit on a row.
                        // Wrapping therefore depends only on widths, which is why cellW is sized
                        // to fit exactly cols tiles per row.
                        FlowRow(
                            maxItemsInEachRow = Int.MAX_VALUE,
                            horizontalArrangement = Arrangement.spacedBy(10.dp),
                            verticalArrangement = Arrangement.spacedBy(14.dp),
                        ) {
                            // Unlike the channel rows, poster clicks build the PlayTarget from
                            // item.kind, so movies and series keep their own kind.
                            items.forEach { item ->
                                MobilePosterGridItem(
                                    imageUrl = item.imageUrl,
                                    title = item.title,
                                    placeholderSeed = (item.id % 997L).toInt(),
                                    modifier = Modifier.width(cellW),
                                    // long-press asks for removal confirmation
                                    onLongClick = { pendingRemoval = item },
                                    onClick = { onTargetSelected(PlayTarget(item.kind, item.id, item.ext, item.title)) },
                                )
                            }
                        }
                        FavHint()
                    }
                }
            } else {
                // An empty tab shows FavEmpty, and its button navigates to that tab's destination.
                FavEmpty(tab, onExplore = { onNavigate(tab.destination) })
            }
        }

        // confirmation before removing an item from Mi Lista
        pendingRemoval?.let { item ->
            ConfirmRemoveSheet(
                question = "¿Quitar de Mi Lista?",
                message = "\"${item.title}\" dejará de estar en Mi Lista. Puedes volver a agregarlo cuando quieras.",
                onConfirm = { pendingRemoval = null; onRemove(item) },
                onDismiss = { pendingRemoval = null },
            )
        }
    }
}

/**
 * This is a when expression over the enum with no else branch. The compiler demands a case for
 * every FavTab entry, so a new tab will not build until it is mapped here.
 */
private fun itemsOf(state: FavoritesUiState, tab: FavTab): List<SavedItem> = when (tab) {
    FavTab.CANALES -> state.channels
    FavTab.PELICULAS -> state.movies
    FavTab.SERIES -> state.series
}

@Composable
private fun FavHint() {
    // This hint explains the long-press gesture and appears below both the channel list and the
    // poster grid.
    Text("Mantén pulsado para quitar de Mi Lista.",
        modifier = Modifier.padding(top = 18.dp, bottom = 8.dp).fillMaxWidth(),
        color = MtOnSurfaceVariant, fontSize = 12.sp, textAlign = TextAlign.Center)
}

@Composable
private fun FavEmpty(tab: FavTab, onExplore: () -> Unit) {
    Column(
        modifier = Modifier.fillMaxSize().padding(horizontal = 32.dp),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Icon(Icons.Filled.FavoriteBorder, null, tint = MtOnSurfaceVariant, modifier = Modifier.size(56.dp))
        // The tab label is lowercased before it is placed inside the sentence.
        Text("Aún no tienes ${tab.label.lowercase()} en Mi Lista",
            modifier = Modifier.padding(top = 16.dp), color = MtOnSurface,
            fontSize = 17.sp, fontWeight = FontWeight.Bold, textAlign = TextAlign.Center)
        Text(tab.empty, modifier = Modifier.padding(top = 6.dp), color = MtOnSurfaceVariant,
            fontSize = 13.sp, textAlign = TextAlign.Center, lineHeight = 18.sp)
        // padding inside the clickable Box so the whole button is tappable.
        Box(
            modifier = Modifier
                .padding(top = 20.dp)
                .clip(RoundedCornerShape(10.dp))
                .background(MtPrimary)
                .clickable(onClick = onExplore)
                .padding(horizontal = 24.dp, vertical = 12.dp),
        ) { Text(tab.explore, color = MtOnSurface, fontSize = 14.sp, fontWeight = FontWeight.Bold) }
    }
}

@Composable
private fun EmptyFavorites() {
    // EmptyFavorites is reached only from FavoritesBody, which means only the TV layout shows this
    // message.
    Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
        Text(
            "Todavía no agregaste nada. Usa ♥ o + Mi Lista.",
            color = MtOnSurfaceVariant,
            fontSize = 14.sp,
            fontWeight = FontWeight.Medium,
        )
    }
}

/**
 * The id gets a "fav-live-" prefix, so id 42 becomes "fav-live-42". The placeholder seed uses the
 * same id modulo 997 as the mobile rows, so a channel gets the same seed on both layouts. The
 * target is always set, with the LIVE kind.
 */
private fun SavedItem.toChannel(): Channel =
    Channel(
        id = "fav-live-$id",
        name = title,
        category = "",
        logoUrl = imageUrl,
        logoPlaceholderSeed = (id % 997).toInt(),
        target = PlayTarget(PlayKind.LIVE, id, ext, title),
    )

/**
 * The lowercased kind name goes into the id, so a movie and a series with the same numeric id
 * still get different ids. A LIVE item would map to "fav-live-42", the same as toChannel. Year,
 * quality, rating and genre are left blank because SavedItem provides no values for them here.
 */
private fun SavedItem.toMovie(): Movie =
    Movie(
        id = "fav-${kind.name.lowercase()}-$id",
        title = title,
        year = "",
        quality = "",
        rating = "",
        genre = "",
        posterUrl = imageUrl,
        posterPlaceholderSeed = (id % 997).toInt(),
        target = PlayTarget(kind, id, ext, title),
    )
