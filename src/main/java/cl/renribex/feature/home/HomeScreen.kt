/*
 * Shows the home screen. It collects the ViewModel's UI state and shows a loading text, the
 * catalogue content, or an error with a retry action. Content is drawn by one of two layouts,
 * chosen by isTvLayout from the configuration. The TV layout sits inside ReferenceCanvas, runs a
 * single scrolling column under a fixed header, and moves remote focus with FocusRequesters. The
 * compact layout adds pull-to-refresh, a header that slides away on scroll and a bottom bar. Both
 * layouts send clicks back to the ViewModel through shared callbacks, and both can open the actor
 * titles panel and a sheet that removes a title from continue watching.
 */
package cl.renribex.feature.home

import android.content.res.Configuration
import android.widget.Toast
import androidx.compose.animation.core.animateDpAsState
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.withFrameNanos
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import cl.renribex.core.ui.components.PullRefreshArea
import cl.renribex.core.ui.detail.ActorTitlesPanel
import cl.renribex.core.ui.detail.DetailCastRow
import cl.renribex.core.ui.focus.onTvLongPress
import cl.renribex.core.ui.nav.MobileBottomBar
import cl.renribex.core.ui.scale.ReferenceCanvas
import cl.renribex.core.ui.scale.isTvLayout
import cl.renribex.core.ui.state.ErrorState
import cl.renribex.core.ui.theme.HomeMetrics
import cl.renribex.core.ui.theme.mtBackground
import cl.renribex.core.ui.theme.mtOnSurface
import cl.renribex.core.ui.theme.mtOnSurfaceVariant
import cl.renribex.core.ui.theme.mtSurfaceHigh
import cl.renribex.data.catalog.BecauseYouWatched
import cl.renribex.data.model.Channel
import cl.renribex.data.model.HeroSlide
import cl.renribex.data.model.HomeContent
import cl.renribex.data.model.Movie
import cl.renribex.data.model.PlayKind
import cl.renribex.data.model.PlayTarget
import cl.renribex.data.model.QuickAccessKind
import cl.renribex.data.model.SideFeature
import cl.renribex.data.tmdb.TmdbPerson
import cl.renribex.feature.home.components.AppHeader
import cl.renribex.feature.home.components.ChannelCard
import cl.renribex.feature.home.components.CompactHeroSlider
import cl.renribex.feature.home.components.ContentRow
import cl.renribex.feature.home.components.HeroSlider
import cl.renribex.feature.home.components.HomeDestination
import cl.renribex.feature.home.components.MobileChannelTile
import cl.renribex.feature.home.components.ContinueWatchingCard
import cl.renribex.feature.home.components.PosterCard
import cl.renribex.feature.home.components.QuickAccessPillRow
import cl.renribex.feature.home.components.QuickAccessRow
import cl.renribex.feature.home.components.RemoveContinueSheet
import cl.renribex.feature.home.components.Top10Row
import cl.renribex.feature.home.components.greetingFor
import cl.renribex.feature.home.components.remainingMinutes
import cl.renribex.feature.home.components.splitContinueTitle
import java.util.Calendar
import java.util.Locale

/** Desplazamiento mínimo (px) entre frames para ocultar o mostrar el header compacto. */
private const val HEADER_SCROLL_HYSTERESIS_PX = 6

/**
 * The compact layout uses this value three times: as the header's height, in the top spacer that
 * keeps content below the floating header, and as the offset that hides it. Changing it here keeps
 * all three in step.
 */
private val HEADER_HEIGHT = 64.dp

/**
 * Picks the layout and connects ViewModel events to it. Navigation and search go to the caller's
 * lambdas. Item, card and favourite actions go to the ViewModel.
 */
@Composable
fun HomeScreen(
    viewModel: HomeViewModel,
    current: HomeDestination = HomeDestination.INICIO,
    onNavigate: (HomeDestination) -> Unit = {},
    onSearch: () -> Unit = {},
    onOpenLatestMovies: () -> Unit = {},
    onChannelsOpened: (List<Channel>) -> Unit = {},
) {
    // state is a delegated property, so the lambdas below read the current UI state when they run,
    // not the state from the composition that created them.
    val state by viewModel.uiState.collectAsState()
    // Al abrir un canal se publica la lista de canales populares antes de abrirlo.
    val openItem: (PlayTarget?) -> Unit = { target ->
        if (target?.kind == PlayKind.LIVE) {
            // Only LIVE targets publish the channel list, and the list is read at click time. A
            // null target skips this step but is still passed on to onItemClick. If there is no
            // content, an empty list is published.
            onChannelsOpened(
                state.content?.popularChannels ?: emptyList(),
            )
        }
        viewModel.onItemClick(target)
    }
    // Holds the person whose titles panel is open; null means no panel. Both layouts set it
    // through onActorClick, and the panel's onDismiss clears it.
    var actor by remember { mutableStateOf<TmdbPerson?>(null) }
    val configuration = LocalConfiguration.current
    val context = LocalContext.current
    // The effect restarts only when the notice value changes. A null notice does nothing. A
    // non-null one shows a short toast and then reports it through noticeShown.
    LaunchedEffect(state.notice) {
        state.notice?.let {
            Toast.makeText(context, it, Toast.LENGTH_SHORT).show()
            viewModel.noticeShown()
        }
    }
    // The box hosts the layout and the actor panel. Because the panel is drawn after the layout,
    // it appears on top of it.
    BoxWithConstraints(
        modifier = Modifier
            .fillMaxSize()
            .background(mtBackground),
    ) {
        // Only the type bits of uiMode are passed in, together with the three size values. The
        // TV-or-compact decision is made inside isTvLayout.
        val isTv = isTvLayout(
            configuration.uiMode and Configuration.UI_MODE_TYPE_MASK,
            configuration.smallestScreenWidthDp,
            configuration.screenWidthDp,
            configuration.screenHeightDp,
        )
        // The branches are checked in order. Loading wins even when content is already present.
        // The error state appears only when nothing is loading and content is null.
        when {
            state.isLoading -> HomeLoadingState()
            state.content != null -> {
                // The content is copied into a local, so both layout branches receive the same
                // value.
                val content = state.content!!
                if (isTv) {
                    ReferenceCanvas {
                        // A slide counts as a favourite only if its target is not null and the
                        // (kind, id) pair of that target is in favoriteIds. A slide without a
                        // target is never a favourite. The TV layout gets no refresh flag or
                        // callback, so it has no pull-to-refresh.
                        TvHome(
                            content = content,
                            stale = state.stale,
                            current = current,
                            onNavigate = onNavigate,
                            onSearch = onSearch,
                            onOpenLatestMovies = onOpenLatestMovies,
                            onItemClick = openItem,
                            onCardClick = viewModel::onCardClick,
                            onContinueWatchingClick = viewModel::onContinueWatchingClick,
                            isFavorite = { slide ->
                                slide.target.let { it != null && (it.kind to it.id) in state.favoriteIds }
                            },
                            onToggleFavorite = viewModel::onToggleFavorite,
                            topMovies = state.topMovies,
                            topSeries = state.topSeries,
                            because = state.because,
                            onRemoveContinueWatching = {
                                viewModel.removeFromContinueWatching(it)
                            },
                            favoriteActors = state.favoriteActors,
                            onActorClick = { actor = it },
                        )
                    }
                } else {
                    // Unlike TvHome, this layout receives isRefreshing and refresh for
                    // pull-to-refresh.
                    CompactHome(
                        content = content,
                        stale = state.stale,
                        current = current,
                        onNavigate = onNavigate,
                        onSearch = onSearch,
                        onOpenLatestMovies = onOpenLatestMovies,
                        onItemClick = openItem,
                        onCardClick = viewModel::onCardClick,
                        onContinueWatchingClick = viewModel::onContinueWatchingClick,
                        isFavorite = { slide -> slide.target.let { it != null && (it.kind to it.id) in state.favoriteIds } },
                        onToggleFavorite = viewModel::onToggleFavorite,
                        onRemoveContinueWatching = {
                            viewModel.removeFromContinueWatching(it)
                        },
                        refreshing = state.isRefreshing,
                        onRefresh = viewModel::refresh,
                        topMovies = state.topMovies,
                        topSeries = state.topSeries,
                        because = state.because,
                        favoriteActors = state.favoriteActors,
                        onActorClick = { actor = it },
                    )
                }
            }
            else -> ErrorState(
                message = state.errorMessage,
                onRetry = viewModel::retry,
            )
        }
        // Titles opened from the panel go through onCardClick, not openItem, so they never publish
        // the channel list. On TV the panel is wrapped in ReferenceCanvas, like the TV layout, and
        // it is drawn at full size.
        actor?.let { person ->
            val panel: @Composable () -> Unit = {
                ActorTitlesPanel(
                    person = person,
                    isTv = isTv,
                    load = viewModel::actorTitles,
                    exclude = null,
                    onOpen = { target -> viewModel.onCardClick(target) },
                    onDismiss = { actor = null },
                )
            }
            if (isTv) {
                ReferenceCanvas { panel() }
            } else {
                panel()
            }
        }
    }
}

/**
 * A full-screen centred label shown while state.isLoading is true.
 */
@Composable
fun HomeLoadingState() {
    Box(
        modifier = Modifier.fillMaxSize(),
        contentAlignment = Alignment.Center,
    ) {
        Text(
            text = "CARGANDO CONTENIDO...",
            color = mtOnSurfaceVariant,
            fontSize = 15.sp,
            fontWeight = FontWeight.SemiBold,
            letterSpacing = 2.sp,
        )
    }
}

/** Banner que avisa que el contenido mostrado viene de la caché. */
@Composable
private fun StaleBanner() {
    // The 48dp side padding matches the TV rows. In the compact layout the banner sits inside a
    // column that already has 16dp padding, so both paddings apply there.
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .background(mtSurfaceHigh)
            .padding(horizontal = 48.dp, vertical = 8.dp),
    ) {
        Text(
            text = "Sin conexión, mostrando contenido guardado",
            color = mtOnSurfaceVariant,
            fontSize = 13.sp,
        )
    }
}

/**
 * Lays out the TV home as a fixed header, an optional stale banner, and a weighted scrolling
 * column of rows. A remove sheet can be shown on top. Focus starts on the hero's requester, and it
 * comes back to the continue-watching row after the sheet closes.
 */
@Composable
internal fun TvHome(
    content: HomeContent,
    stale: Boolean,
    current: HomeDestination,
    onNavigate: (HomeDestination) -> Unit,
    onSearch: () -> Unit,
    onOpenLatestMovies: () -> Unit,
    onItemClick: (PlayTarget?) -> Unit,
    onCardClick: (PlayTarget?) -> Unit,
    onContinueWatchingClick: (Movie) -> Unit,
    isFavorite: (HeroSlide) -> Boolean,
    onToggleFavorite: (HeroSlide) -> Unit,
    topMovies: List<Movie> = emptyList(),
    topSeries: List<Movie> = emptyList(),
    because: BecauseYouWatched? = null,
    onRemoveContinueWatching: (Movie) -> Unit = {},
    favoriteActors: List<TmdbPerson> = emptyList(),
    onActorClick: (TmdbPerson) -> Unit = {},
) {
    // This requester is passed to HeroSlider. It is the first focus target, and the last fallback
    // when focus returns after the sheet.
    val playFocusRequester = remember { FocusRequester() }
    // Holds the title whose remove sheet is open; null means the sheet is hidden.
    var pendingRemoval by remember { mutableStateOf<Movie?>(null) }
    // Maps continue-watching ids to focus requesters. It is a plain map, not Compose state, so
    // changing it does not recompose. Entries are added in the row's item content and never
    // removed, so an id may stay in the map after its title has left the row.
    val continueFocus = remember { mutableMapOf<String, FocusRequester>() }
    // Tras cerrar el diálogo de quitar, el foco vuelve a la card del título si
    // sigue en la fila; si no, a la primera card o al botón de reproducir del hero.
    var refocusAfterSheet by remember { mutableStateOf<String?>(null) }
    // The effect is keyed on the row as well, so it runs again when the list changes after a
    // removal.
    LaunchedEffect(refocusAfterSheet, content.continueWatching) {
        // With no id pending, nothing needs refocusing.
        val id = refocusAfterSheet ?: return@LaunchedEffect
        // Waiting one frame lets the sheet close and the cards attach before focus is requested.
        withFrameNanos {}
        // The requester is chosen in order: the closed title's card if its id is still in the row,
        // then the first card's requester, then the hero. Example: the row is [a, b, c] and b is
        // removed. b is no longer in the list, so focus goes to a. If the row is empty, or the
        // first card has no requester yet, focus falls to playFocusRequester.
        val target = continueFocus[id]?.takeIf { content.continueWatching.any { it.id == id } }
            ?: content.continueWatching.firstOrNull()?.let { continueFocus[it.id] }
            ?: playFocusRequester
        // requestFocus can throw when the requester is not attached to any node. The failure is
        // swallowed, and focus is left where it is.
        runCatching { target.requestFocus() }
        // Clearing the id makes this a one-shot restore for each sheet close.
        refocusAfterSheet = null
    }
    // Runs once on first composition. After one frame it moves focus to the hero's requester.
    LaunchedEffect(Unit) {
        withFrameNanos {}
        runCatching { playFocusRequester.requestFocus() }
    }
    // The outer Box lets the remove sheet be drawn over the whole column.
    Box(modifier = Modifier.fillMaxSize()) {
        Column(
            modifier = Modifier.fillMaxSize(),
        ) {
            AppHeader(
                destination = current,
                onNavigate = onNavigate,
                onSearch = onSearch,
            )
            // The banner sits outside the scrolling column, so it stays visible under the header.
            if (stale) StaleBanner()
            // weight(1f) gives the scrolling column the height left after the header and banner.
            // This bounded height is what verticalScroll needs.
            Column(
                modifier = Modifier
                    .weight(1f)
                    .verticalScroll(rememberScrollState()),
            ) {
                // The callbacks are passed by position. The play action goes through onItemClick,
                // so live slides publish the channel list. The card action goes through
                // onCardClick. Side features navigate only when destinationFor returns a
                // destination.
                HeroSlider(
                    content.heroSlides,
                    content.sideFeatures,
                    Modifier.padding(horizontal = 48.dp),
                    playFocusRequester,
                    isFavorite,
                    { slide -> onItemClick(slide.target) },
                    onToggleFavorite,
                    { feature -> destinationFor(feature)?.let { onNavigate(it) } },
                    { slide -> onCardClick(slide.target) },
                )
                Spacer48()
                // destinationFor(QuickAccessKind) covers every kind, so every entry navigates
                // somewhere.
                QuickAccessRow(
                    content.quickAccess,
                    Modifier.padding(horizontal = 48.dp),
                    { entry -> onNavigate(destinationFor(entry.kind)) },
                )
                Spacer36()
                // When the row is empty, both the row and its hint text are left out.
                if (content.continueWatching.isNotEmpty()) {
                    ContentRow(
                        "CONTINUAR VIENDO",
                        content.continueWatching,
                        onItemClick = onContinueWatchingClick,
                    ) { movie, onClick ->
                        val continueTitle = splitContinueTitle(movie.title)
                        val remaining = remainingMinutes(movie.resumePositionMs, movie.progress)
                        // getOrPut keeps one requester per id across recompositions, so the
                        // refocus effect finds the same object the card is attached to.
                        val requester = continueFocus.getOrPut(movie.id) {
                            FocusRequester()
                        }
                        // Mantener OK sobre la card abre el diálogo para quitar el título.
                        PosterCard(
                            movie = movie,
                            modifier = Modifier
                                .focusRequester(requester)
                                .onTvLongPress { pendingRemoval = movie },
                            onClick = onClick,
                            titleOverride = continueTitle.main,
                            metaOverride = listOfNotNull(
                                continueTitle.episodeCode,
                                remaining?.let { "Quedan $it min" },
                            ).joinToString("  ·  "),
                        )
                    }
                    Text(
                        text = "Mantén presionado OK sobre un título para quitarlo de la fila.",
                        modifier = Modifier.padding(
                            start = 48.dp,
                            top = 2.dp,
                        ),
                        color = mtOnSurfaceVariant,
                        fontSize = 12.sp,
                    )
                    Spacer28()
                }
                // The title is shortened to becauseTitle's default limit of 28 characters.
                if (because != null) {
                    ContentRow(
                        becauseTitle(because),
                        because.items,
                        onItemClick = { movie -> onCardClick(movie.target) },
                    ) { movie, onClick ->
                        PosterCard(movie = movie, onClick = onClick)
                    }
                    Spacer28()
                }
                if (favoriteActors.isNotEmpty()) {
                    // 48.dp matches the side padding of the other TV rows.
                    DetailCastRow(
                        favoriteActors,
                        emptyList(),
                        48.dp,
                        onActorClick,
                        "TUS ACTORES FAVORITOS",
                    )
                    Spacer28()
                }
                // This row is always drawn, even with no channels. Its title depends on
                // channelsFromHistory. Channel clicks go through onItemClick, so the channel list
                // is published before playback.
                ContentRow(
                    if (content.channelsFromHistory) "TUS CANALES" else "CANALES POPULARES",
                    content.popularChannels,
                    onItemClick = { channel -> onItemClick(channel.target) },
                    onViewAll = { onNavigate(HomeDestination.EN_VIVO) },
                ) { channel, onClick ->
                    ChannelCard(channel = channel, onClick = onClick)
                }
                Spacer28()
                // The third argument is false here and true in the compact layout.
                if (topMovies.isNotEmpty()) {
                    Top10Row(
                        "TOP 10 PELÍCULAS DE LA SEMANA",
                        topMovies,
                        false,
                        { movie -> onCardClick(movie.target) },
                    )
                    Spacer28()
                }
                // Always shown. "View all" hands off to the caller's onOpenLatestMovies.
                ContentRow(
                    "ÚLTIMAS PELÍCULAS",
                    content.latestMovies,
                    onItemClick = { movie -> onCardClick(movie.target) },
                    onViewAll = onOpenLatestMovies,
                ) { movie, onClick ->
                    PosterCard(movie = movie, onClick = onClick)
                }
                // The spacer is inside the condition, so no extra gap is left when there are no
                // series.
                if (topSeries.isNotEmpty()) {
                    Spacer28()
                    Top10Row(
                        "TOP 10 SERIES DE LA SEMANA",
                        topSeries,
                        false,
                        { movie -> onCardClick(movie.target) },
                    )
                }
                Spacer48()
            }
        }
        // Drawn after the Column inside the Box, so it covers the screen. Confirm and cancel both
        // clear the sheet and set refocusAfterSheet, so focus is restored either way. On confirm,
        // the removal is requested after the focus id is set.
        pendingRemoval?.let { movie ->
            RemoveContinueSheet(
                splitContinueTitle(movie.title).main,
                {
                    pendingRemoval = null
                    refocusAfterSheet = movie.id
                    onRemoveContinueWatching(movie)
                },
                {
                    pendingRemoval = null
                    refocusAfterSheet = movie.id
                },
                true,
            )
        }
    }
}

/**
 * Lays out the phone home. A pull-to-refresh area holds a padded scrolling column and a floating
 * header, with the bottom bar fixed below. Scroll direction decides whether the header is shown.
 */
@Composable
private fun CompactHome(
    content: HomeContent,
    stale: Boolean,
    current: HomeDestination,
    onNavigate: (HomeDestination) -> Unit,
    onSearch: () -> Unit,
    onOpenLatestMovies: () -> Unit,
    onItemClick: (PlayTarget?) -> Unit,
    onCardClick: (PlayTarget?) -> Unit,
    onContinueWatchingClick: (Movie) -> Unit,
    isFavorite: (HeroSlide) -> Boolean,
    onToggleFavorite: (HeroSlide) -> Unit,
    onRemoveContinueWatching: (Movie) -> Unit = {},
    refreshing: Boolean = false,
    onRefresh: () -> Unit = {},
    topMovies: List<Movie> = emptyList(),
    topSeries: List<Movie> = emptyList(),
    because: BecauseYouWatched? = null,
    favoriteActors: List<TmdbPerson> = emptyList(),
    onActorClick: (TmdbPerson) -> Unit = {},
) {
    val scrollState = rememberScrollState()
    var pendingRemoval by remember { mutableStateOf<Movie?>(null) }
    // Holds the scroll position from the previous run of the effect. The header state changes only
    // when the next jump from this position is large enough.
    var previousScroll by remember { mutableStateOf(0) }
    var headerVisible by remember { mutableStateOf(true) }
    // El header se oculta al bajar y reaparece al subir, con histéresis.
    LaunchedEffect(scrollState.value) {
        // Example: the previous position is 100. A new value of 110 gives a delta of 10, which is
        // above 6, so the header hides. A new value of 104 gives a delta of 4: nothing toggles,
        // but 104 becomes the new baseline. Slow scrolling in small steps therefore never moves
        // the header.
        val value = scrollState.value
        val delta = value - previousScroll
        if (delta > HEADER_SCROLL_HYSTERESIS_PX) {
            headerVisible = false
        } else if (delta < -HEADER_SCROLL_HYSTERESIS_PX) {
            headerVisible = true
        }
        previousScroll = value
    }
    // Moves the header between 0 and minus its own height, so when hidden it is shifted fully
    // above the top edge.
    val headerOffset by animateDpAsState(
        targetValue = if (headerVisible) 0.dp else -HEADER_HEIGHT,
        label = "mobileHeaderOffset",
    )
    Column(modifier = Modifier.fillMaxSize()) {
        // weight(1f) makes the refresh area fill the space above the bottom bar.
        PullRefreshArea(
            refreshing,
            onRefresh,
            Modifier.weight(1f),
        ) {
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .verticalScroll(scrollState)
                    .padding(horizontal = 16.dp),
            ) {
                // The header is drawn over the column and takes no layout space, so this spacer
                // starts the content 12dp below it.
                Spacer(Modifier.height(HEADER_HEIGHT + 12.dp))
                // remember computes the greeting once, from the hour at first composition. It does
                // not change while the screen stays composed.
                val greeting = remember { greetingFor(Calendar.getInstance().get(Calendar.HOUR_OF_DAY)) }
                Text(
                    text = greeting,
                    modifier = Modifier.padding(bottom = 12.dp),
                    color = mtOnSurface,
                    fontSize = 20.sp,
                    fontWeight = FontWeight.Bold,
                )
                // Shown below the greeting, inside the scrolling content, unlike on TV.
                if (stale) StaleBanner()
                CompactHeroSlider(
                    content.heroSlides,
                    Modifier.fillMaxWidth(),
                    isFavorite,
                    { slide -> onItemClick(slide.target) },
                    onToggleFavorite,
                    { slide -> onCardClick(slide.target) },
                )
                Spacer(Modifier.height(24.dp))
                QuickAccessPillRow(
                    content.quickAccess,
                    onSelect = { entry -> onNavigate(destinationFor(entry.kind)) },
                )
                Spacer(Modifier.height(24.dp))
                // The compact rows are capped: 12 continue-watching titles, 6 suggestions, 10
                // channels and 6 latest movies. The top-10 lists are passed in full. Horizontal
                // padding is 0 because the column already pads 16dp.
                if (content.continueWatching.isNotEmpty()) {
                    // Removal here starts from the card's onMore action, not a long press, and
                    // focus is not restored afterwards.
                    ContentRow(
                        "CONTINUAR VIENDO",
                        content.continueWatching.take(12),
                        horizontalPadding = PaddingValues(horizontal = 0.dp),
                        onItemClick = onContinueWatchingClick,
                    ) { movie, onClick ->
                        ContinueWatchingCard(
                            movie = movie,
                            onClick = onClick,
                            onMore = { pendingRemoval = movie },
                        )
                    }
                    Spacer(Modifier.height(24.dp))
                }
                if (because != null) {
                    // A tighter 16-character limit. Example: "A VERY LONG MOVIE TITLE" has 23
                    // characters. The first 15 are kept and "…" is added, giving "A VERY LONG
                    // MOV…".
                    ContentRow(
                        becauseTitle(because, 16),
                        because.items.take(6),
                        horizontalPadding = PaddingValues(horizontal = 0.dp),
                        onItemClick = { movie -> onCardClick(movie.target) },
                    ) { movie, onClick ->
                        PosterCard(movie = movie, onClick = onClick, width = HomeMetrics.posterWidthCompact, height = HomeMetrics.posterHeightCompact)
                    }
                    Spacer(Modifier.height(24.dp))
                }
                if (favoriteActors.isNotEmpty()) {
                    // 0.dp because the parent column already provides the side padding.
                    DetailCastRow(
                        favoriteActors,
                        emptyList(),
                        0.dp,
                        onActorClick,
                        "TUS ACTORES FAVORITOS",
                    )
                    Spacer(Modifier.height(24.dp))
                }
                ContentRow(
                    if (content.channelsFromHistory) "TUS CANALES" else "CANALES POPULARES",
                    content.popularChannels.take(10),
                    horizontalPadding = PaddingValues(horizontal = 0.dp),
                    onItemClick = { channel -> onItemClick(channel.target) },
                    onViewAll = { onNavigate(HomeDestination.EN_VIVO) },
                ) { channel, onClick ->
                    MobileChannelTile(channel = channel, onClick = onClick)
                }
                Spacer(Modifier.height(24.dp))
                if (topMovies.isNotEmpty()) {
                    Top10Row(
                        "TOP 10 PELÍCULAS DE LA SEMANA",
                        topMovies,
                        true,
                        { movie -> onCardClick(movie.target) },
                    )
                    Spacer(Modifier.height(24.dp))
                }
                ContentRow(
                    "ÚLTIMAS PELÍCULAS",
                    content.latestMovies.take(6),
                    horizontalPadding = PaddingValues(horizontal = 0.dp),
                    onItemClick = { movie -> onCardClick(movie.target) },
                    onViewAll = onOpenLatestMovies,
                ) { movie, onClick ->
                    PosterCard(movie = movie, onClick = onClick, width = HomeMetrics.posterWidthCompact, height = HomeMetrics.posterHeightCompact)
                }
                if (topSeries.isNotEmpty()) {
                    Spacer(Modifier.height(24.dp))
                    Top10Row(
                        "TOP 10 SERIES DE LA SEMANA",
                        topSeries,
                        true,
                        { movie -> onCardClick(movie.target) },
                    )
                }
                Spacer(Modifier.height(24.dp))
            }
            // Placed at the top of the refresh area, above the scrolling column. The background
            // keeps scrolled content from showing through the header.
            Box(
                modifier = Modifier
                    .align(Alignment.TopStart)
                    .fillMaxWidth()
                    .offset(y = headerOffset)
                    .background(mtBackground),
            ) {
                // In-header navigation is turned off; the bottom bar handles navigation on phones.
                AppHeader(
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(HEADER_HEIGHT)
                        .padding(horizontal = 16.dp),
                    destination = current,
                    compact = true,
                    showNavItems = false,
                    onSearch = onSearch,
                    onSettings = CompactHomeOpenSettings(onNavigate),
                )
            }
        }
        // Outside the refresh area, so the bottom bar stays fixed while content scrolls.
        MobileBottomBar(current, onNavigate)
    }
    // Confirm clears the sheet before asking for the removal. Cancel only clears it. The last
    // sheet argument keeps its default here, unlike the TV call, which passes true.
    pendingRemoval?.let { movie ->
        RemoveContinueSheet(
            splitContinueTitle(movie.title).main,
            {
                pendingRemoval = null
                onRemoveContinueWatching(movie)
            },
            { pendingRemoval = null },
        )
    }
}

/**
 * The when has no else, so adding a QuickAccessKind will not compile until it is mapped here.
 */
internal fun destinationFor(kind: QuickAccessKind): HomeDestination = when (kind) {
    QuickAccessKind.LIVE_TV -> HomeDestination.EN_VIVO
    QuickAccessKind.MOVIES -> HomeDestination.PELICULAS
    QuickAccessKind.SERIES -> HomeDestination.SERIES
    QuickAccessKind.SPORTS -> HomeDestination.DEPORTES
    QuickAccessKind.KIDS -> HomeDestination.INFANTIL
}

/**
 * Matches the exact, case-sensitive title text. Any other title gives null, and the hero's
 * side-feature callback then does nothing.
 */
private fun destinationFor(feature: SideFeature): HomeDestination? = when (feature.title) {
    "DEPORTES" -> HomeDestination.DEPORTES
    "INFANTIL" -> HomeDestination.INFANTIL
    else -> null
}

/** Título de la fila «Porque viste», recortado con «…» si supera [maxChars]. */
private fun becauseTitle(because: BecauseYouWatched, maxChars: Int = 28): String {
    // Locale.ROOT makes the uppercasing the same whatever the device language is.
    val seed = because.seedTitle.uppercase(Locale.ROOT)
    // A title longer than maxChars keeps maxChars - 1 characters, drops trailing spaces and adds
    // "…". The result is therefore at most maxChars long, and shorter when spaces were trimmed. A
    // title of exactly maxChars is kept whole.
    val shown = if (seed.length > maxChars) seed.take(maxChars - 1).trimEnd() + "…" else seed
    return "PORQUE VISTE «$shown»"
}

/**
 * Fixed gaps used between the TV rows; the compact layout writes its 24dp spacers inline.
 */
@Composable
private fun Spacer48() {
    Spacer(Modifier.height(48.dp))
}

@Composable
private fun Spacer36() {
    Spacer(Modifier.height(36.dp))
}

@Composable
private fun Spacer28() {
    Spacer(Modifier.height(28.dp))
}
