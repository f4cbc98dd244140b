/*
 * Shows a series' detail page from the state in SeriesViewModel, built like MovieScreen: a loading
 * view, an error view with retry, or the content. On TV the content sits inside ReferenceCanvas
 * with 48dp side padding; phones use CompactSeriesContent at natural scale with 16dp. The content
 * stacks the hero, the season selector, the episode list, the cast and the recommendations. Tapping
 * a cast member opens an ActorTitlesPanel drawn on top until it is closed.
 */
package cl.renribex.feature.series

import android.content.res.Configuration
import androidx.compose.foundation.background
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.shape.RoundedCornerShape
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
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import cl.renribex.core.ui.detail.ActorTitlesPanel
import cl.renribex.core.ui.detail.DetailCastRow
import cl.renribex.core.ui.detail.DetailHero
import cl.renribex.core.ui.detail.DetailHeroContent
import cl.renribex.core.ui.detail.DetailRecommendedRow
import cl.renribex.core.ui.detail.openTrailer
import cl.renribex.core.ui.focus.tvFocusable
import cl.renribex.core.ui.scale.ReferenceCanvas
import cl.renribex.core.ui.scale.isTvLayout
import cl.renribex.core.ui.state.ErrorState
import cl.renribex.core.ui.theme.mtBackground
import cl.renribex.core.ui.theme.mtOnSurface
import cl.renribex.core.ui.theme.mtOnSurfaceVariant
import cl.renribex.core.ui.theme.mtPrimary
import cl.renribex.data.model.Movie
import cl.renribex.data.model.PlayKind
import cl.renribex.data.model.PlayTarget
import cl.renribex.data.tmdb.TmdbPerson
import cl.renribex.data.xtream.CatalogRules
import cl.renribex.feature.home.HomeLoadingState

/** Pantalla de detalle de serie. */
@Composable
fun SeriesScreen(
    viewModel: SeriesViewModel,
    onPlayEpisode: (PlayTarget, Long?) -> Unit,
    onOpenTitle: (PlayTarget) -> Unit = SeriesScreenPlayTargetIgnored,
    loadActorTitles: (suspend (Long) -> List<Movie>)? = null,
) {
    // Collected as Compose state, so every new SeriesUiState from uiState recomposes the screen.
    val state by viewModel.uiState.collectAsState()
    // The selected actor lives only in this composition, as in MovieScreen.
    val actorState = remember { mutableStateOf<TmdbPerson?>(null) }
    // Without a loader, openActor is null, DetailCastRow gets null for onPersonClick, and nothing
    // can set actorState, so the panel never opens. With one, the setter lambda is remembered as a
    // single instance.
    val openActor: ((TmdbPerson) -> Unit)? = loadActorTitles?.let {
        remember { { person: TmdbPerson -> actorState.value = person } }
    }
    // Read through LocalConfiguration, so a rotation or resize recomposes and may switch between
    // the TV and phone layouts.
    val configuration = LocalConfiguration.current
    // The UI mode is masked down to its type bits before isTvLayout sees it; the three size values
    // are in dp.
    val isTv = isTvLayout(
        uiModeType = configuration.uiMode and Configuration.UI_MODE_TYPE_MASK,
        smallestWidthDp = configuration.smallestScreenWidthDp,
        widthDp = configuration.screenWidthDp,
        heightDp = configuration.screenHeightDp,
    )
    // Both callbacks are remembered per view model, so children receive the same instances until
    // the view model itself changes.
    val onToggleFavorite = remember(viewModel) { SeriesScreenToggleFavoriteRef(viewModel) }
    val onSelectSeason = remember(viewModel) { SeriesScreenSelectSeasonRef(viewModel) }

    // The Box stacks its children in order, which lets the actor panel below draw over whichever
    // state view is shown.
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(mtBackground),
        contentAlignment = Alignment.TopStart,
    ) {
        // Order matters: loading wins over an error, and content appears only when neither is set.
        when {
            state.isLoading -> HomeLoadingState()
            // Retry calls viewModel.load directly through a bound function reference.
            state.errorMessage != null -> ErrorState(state.errorMessage, viewModel::load)
            // TV: lienzo de referencia.
            isTv -> ReferenceCanvas {
                // Only the TV branch reports episode focus to the view model; its callback is
                // remembered per view model inside ReferenceCanvas.
                SeriesContent(
                    state = state,
                    horizontalPadding = 48.dp,
                    onPlayEpisode = onPlayEpisode,
                    onOpenTitle = onOpenTitle,
                    onToggleFavorite = onToggleFavorite,
                    onSelectSeason = onSelectSeason,
                    onFocusEpisode = remember(viewModel) { SeriesScreenFocusEpisodeRef(viewModel) },
                    onPersonClick = openActor,
                )
            }
            // Móvil/tablet: escala natural sin reescalado.
            else -> CompactSeriesContent(
                state = state,
                horizontalPadding = 16.dp,
                onPlayEpisode = onPlayEpisode,
                onOpenTitle = onOpenTitle,
                onToggleFavorite = onToggleFavorite,
                onSelectSeason = onSelectSeason,
                onPersonClick = openActor,
            )
        }

        // Read once into a local val so the null check smart-casts inside the panel lambda.
        val selectedActor = actorState.value
        // Both must be present: the panel needs the person to show and the loader it calls for
        // their titles.
        if (selectedActor != null && loadActorTitles != null) {
            // Built once as a lambda so the TV branch can wrap it in ReferenceCanvas and the phone
            // branch can call it bare. Its exclude target carries this series' id and title, and
            // onDismiss is a remembered SeriesScreenClearActor over actorState.
            val panelContent: @Composable () -> Unit = {
                ActorTitlesPanel(
                    person = selectedActor,
                    isTv = isTv,
                    load = loadActorTitles,
                    exclude = PlayTarget(PlayKind.SERIES, state.seriesId, null, state.title),
                    onOpen = onOpenTitle,
                    onDismiss = remember { SeriesScreenClearActor(actorState) },
                )
            }
            // Drawn after the content in the same Box, so the panel covers the page instead of
            // replacing it.
            if (isTv) ReferenceCanvas { panelContent() } else panelContent()
        }
    }
}

/**
 * Tags are the year, the genre split on commas and the season count; null parts drop out. The
 * play labels follow the resume pick: "CONTINUAR T1:E3" with a position (plus "DESDE EL INICIO"),
 * "VER T1:E4" for the next episode after a finished one, else "REPRODUCIR".
 */
private fun SeriesUiState.toDetailHeroContent() = DetailHeroContent(
    title = title,
    backdrop = backdrop,
    artPlaceholderSeed = artSeed,
    metaItems = listOfNotNull(year) +
        (genre?.split(",")?.map { it.trim() }?.filter { it.isNotEmpty() }
            ?: emptyList()) +
        listOfNotNull(
            seasons.size.takeIf { it > 0 }?.let { if (it == 1) "1 temporada" else "$it temporadas" },
        ),
    rating10 = rating10,
    plot = plot,
    cast = cast,
    director = director,
    playLabel = resume?.let {
        // Season and number are used as they come, so season 2, episode 5 gives T2:E5.
        val code = "T${it.episode.season}:E${it.episode.number}"
        if (it.positionMs != null) "CONTINUAR $code" else "VER $code"
    } ?: "REPRODUCIR",
    secondaryPlayLabel = if (resume?.positionMs != null) "DESDE EL INICIO" else null,
    poster = poster,
)

/** Episodio que abre el botón principal: el del "reanudar" o, sin historial, el primero. */
private fun SeriesUiState.playPick(): ResumePick? =
    resume ?: episodes.firstOrNull()?.let { ResumePick(it, episodeWatch[it.id]?.resumePositionMs) }

/**
 * Hero block plus an optional remaining-time line. The main play action passes the pick's saved
 * position, while the secondary action plays the same pick from the start by passing null; both do
 * nothing when playPick finds no episode. The trailer action is non-null only when the state has a
 * trailer key. The play labels come from resume, but the action uses playPick, which falls back to
 * the first episode of the list.
 */
@Composable
private fun SeriesHero(
    state: SeriesUiState,
    isTv: Boolean,
    onPlayEpisode: (PlayTarget, Long?) -> Unit,
    onToggleFavorite: () -> Unit,
) {
    // The context is captured so that the trailer lambda can call openTrailer later.
    val context = LocalContext.current
    Column {
        DetailHero(
            content = state.toDetailHeroContent(),
            isTv = isTv,
            onPlay = { state.playPick()?.let { onPlayEpisode(it.episode.toPlayTarget(state.seriesId), it.positionMs) } },
            isFavorite = state.isFavorite,
            onToggleFavorite = onToggleFavorite,
            onSecondaryPlay = { state.playPick()?.let { onPlayEpisode(it.episode.toPlayTarget(state.seriesId), null) } },
            onTrailer = state.trailerKey?.let { key -> { context.openTrailer(key) } },
        )
        // Minutos que le quedan al episodio a medias.
        val resume = state.resume
        // The watch record is looked up by the resume episode's id; without a record the line
        // below is hidden.
        val watch = resume?.let { state.episodeWatch[it.episode.id] }
        // Shown only for a resume with a saved position and a record; remainingMinutes 12 on
        // season 1, episode 3 reads "Seguir viendo T1:E3 · Quedan 12 min".
        if (resume?.positionMs != null && watch != null) {
            Text(
                text = "Seguir viendo T${resume.episode.season}:E${resume.episode.number} · Quedan ${watch.remainingMinutes} min",
                color = mtOnSurfaceVariant,
                fontSize = 12.sp,
                modifier = Modifier.padding(horizontal = if (isTv) 48.dp else 16.dp, vertical = 6.dp),
            )
        }
    }
}

/**
 * Horizontal chips, one per season; a series with zero or one season renders nothing. A chip click
 * only reports its season number, and the highlighted chip follows state.selectedSeason, not the
 * click itself.
 */
@Composable
private fun SeasonSelector(
    state: SeriesUiState,
    horizontalPadding: Dp,
    onSelectSeason: (Int) -> Unit,
) {
    if (state.seasons.size <= 1) return
    LazyRow(
        modifier = Modifier
            .fillMaxWidth()
            .padding(vertical = 12.dp),
        contentPadding = PaddingValues(horizontal = horizontalPadding),
        horizontalArrangement = Arrangement.spacedBy(10.dp),
    ) {
        // Season numbers serve as item keys, so they must be unique within state.seasons.
        items(state.seasons, key = { it }) { season ->
            val selected = season == state.selectedSeason
            // Remembered per item, so each chip keeps its own source for as long as its key stays
            // in the list.
            val interactionSource = remember { MutableInteractionSource() }
            Box(
                modifier = Modifier
                    .tvFocusable(interactionSource, { onSelectSeason(season) }, RoundedCornerShape(18.dp))
                    .background(if (selected) mtPrimary else Color(0x1AFFFFFF), RoundedCornerShape(18.dp))
                    .padding(horizontal = 16.dp, vertical = 8.dp),
            ) {
                Text(
                    text = "Temporada $season",
                    color = mtOnSurface,
                    fontSize = 13.sp,
                    fontWeight = if (selected) FontWeight.Bold else FontWeight.Medium,
                )
            }
        }
    }
}

/** Episodes of the selected season, keyed by id; only the first one holds [episodeFocusRequester]. */
private fun LazyListScope.episodeItems(
    state: SeriesUiState,
    horizontalPadding: Dp,
    episodeFocusRequester: FocusRequester,
    onFocusEpisode: (Long) -> Unit,
    onPlayEpisode: (PlayTarget, Long?) -> Unit,
) {
    val episodes = state.episodes
    // Items are keyed by SeriesScreenEpisodeKey; the element itself is ignored and only its index
    // reaches SeriesScreenEpisodeItem, which also gets the whole list.
    itemsIndexed(episodes, key = SeriesScreenEpisodeKey) { index, _ ->
        Box(Modifier.padding(horizontal = horizontalPadding, vertical = 5.dp)) {
            // The built item content is invoked at once with the item scope and index, inside the
            // padded Box.
            SeriesScreenEpisodeItem(episodes, state, episodeFocusRequester, onFocusEpisode, onPlayEpisode)(this@itemsIndexed, index)
        }
    }
}

/**
 * TV layout: a single LazyColumn with the hero, the season chips, the episodes and the extras, all
 * with isTv fixed to true. A local flag, set only by the chip callback, gates the effect that
 * moves focus.
 */
@Composable
private fun SeriesContent(
    state: SeriesUiState,
    horizontalPadding: Dp,
    onPlayEpisode: (PlayTarget, Long?) -> Unit,
    onOpenTitle: (PlayTarget) -> Unit,
    onToggleFavorite: () -> Unit,
    onSelectSeason: (Int) -> Unit,
    onFocusEpisode: (Long) -> Unit,
    onPersonClick: ((TmdbPerson) -> Unit)?,
) {
    // Remembered so the effect below and the first episode item share one instance across
    // recompositions.
    val episodeFocusRequester = remember { FocusRequester() }
    // Choosing another season moves the focus to its first episode (not on the first load).
    var seasonChosen by remember { mutableStateOf(false) }
    // Keyed on selectedSeason, so it runs on entry and again each time the state reports a
    // different season.
    LaunchedEffect(state.selectedSeason) {
        if (seasonChosen) {
            // Waits one frame so the new season's episodes are composed and the requester is
            // attached before focus is requested.
            withFrameNanos { }
            // runCatching absorbs the exception requestFocus throws when no item holds the
            // requester, as with an empty season.
            runCatching { episodeFocusRequester.requestFocus() }
        }
    }
    LazyColumn(modifier = Modifier.fillMaxSize()) {
        item { SeriesHero(state, isTv = true, onPlayEpisode, onToggleFavorite) }
        item {
            // The flag is set before the season is forwarded, so it is already true when the
            // resulting selectedSeason change starts the effect.
            SeasonSelector(state, horizontalPadding) { season ->
                seasonChosen = true
                onSelectSeason(season)
            }
        }
        episodeItems(state, horizontalPadding, episodeFocusRequester, onFocusEpisode, onPlayEpisode)
        extrasItems(state, horizontalPadding, isTv = true, onPersonClick, onOpenTitle)
        item { Spacer(Modifier.height(32.dp)) }
    }
}

/**
 * Phone layout. Two remembered flags: [moreTab] switches between the episodes and the "MÁS"
 * tab (cast and recommendations); [openedOnResumeSeason] makes the page open once on the season
 * of the resume pick.
 */
@Composable
private fun CompactSeriesContent(
    state: SeriesUiState,
    horizontalPadding: Dp,
    onPlayEpisode: (PlayTarget, Long?) -> Unit,
    onOpenTitle: (PlayTarget) -> Unit,
    onToggleFavorite: () -> Unit,
    onSelectSeason: (Int) -> Unit,
    onPersonClick: ((TmdbPerson) -> Unit)?,
) {
    // Both flags come from shared initializer lambdas passed as remember's calculation, so they
    // survive recomposition but start over when this composable leaves the composition.
    var moreTab by remember(calculation = CompactSeriesContentMoreTabState)
    var openedOnResumeSeason by remember(calculation = CompactSeriesContentOpenedOnResumeSeasonState)
    // Keyed on resume, so it runs on entry and whenever the pick changes; the flag allows only the
    // first non-null season to trigger a jump.
    LaunchedEffect(state.resume) {
        val season = state.resume?.episode?.season
        if (!openedOnResumeSeason && season != null) {
            openedOnResumeSeason = true
            // Uses the same callback as the season chips, so the jump looks to the view model like
            // a chip click.
            onSelectSeason(season)
        }
    }
    val episodeFocusRequester = remember { FocusRequester() }
    LazyColumn(modifier = Modifier.fillMaxSize()) {
        item { SeriesHero(state, isTv = false, onPlayEpisode, onToggleFavorite) }
        item {
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = horizontalPadding, vertical = 8.dp),
                horizontalArrangement = Arrangement.spacedBy(22.dp),
            ) {
                // The tabs only flip moreTab; the list below then recomposes with one tab's items.
                CompactTab("EPISODIOS", selected = !moreTab) { moreTab = false }
                CompactTab("MÁS", selected = moreTab) { moreTab = true }
            }
        }
        // Only one tab's items are in the LazyColumn at a time, so switching drops the other tab's
        // items from the list.
        if (!moreTab) {
            item { SeasonSelector(state, horizontalPadding, onSelectSeason) }
            // Phones pass SeriesScreenEpisodeFocusIgnored instead of a view-model callback, so
            // episode focus is not reported here.
            episodeItems(state, horizontalPadding, episodeFocusRequester, SeriesScreenEpisodeFocusIgnored, onPlayEpisode)
        } else {
            extrasItems(state, horizontalPadding, isTv = false, onPersonClick, onOpenTitle)
        }
        item { Spacer(Modifier.height(24.dp)) }
    }
}

/** The cast row and the TMDB recommendations, shared by both layouts. */
private fun LazyListScope.extrasItems(
    state: SeriesUiState,
    horizontalPadding: Dp,
    isTv: Boolean,
    onPersonClick: ((TmdbPerson) -> Unit)?,
    onOpenTitle: (PlayTarget) -> Unit,
) {
    item {
        // TMDB people come from state; fallbackNames parses the plain cast text with CatalogRules
        // and keeps at most the first 8 names, so 12 parsed names give 8.
        DetailCastRow(
            people = state.castPeople,
            fallbackNames = CatalogRules.parseCast(state.cast).take(8),
            horizontalPadding = horizontalPadding,
            onPersonClick = onPersonClick,
        )
    }
    item {
        // The same recommendations row serves both layouts; only isTv and the padding differ.
        DetailRecommendedRow(
            title = "SI TE GUSTÓ ESTA, TE RECOMENDAMOS",
            movies = state.recommended,
            isTv = isTv,
            horizontalPadding = horizontalPadding,
            onOpen = onOpenTitle,
        )
    }
}

/**
 * Selection shows only through color and weight; the tab is made activatable by tvFocusable with a
 * 6dp rounded shape and a remembered interaction source.
 */
@Composable
private fun CompactTab(label: String, selected: Boolean, onClick: () -> Unit) {
    val interactionSource = remember { MutableInteractionSource() }
    Text(
        text = label,
        color = if (selected) mtOnSurface else mtOnSurfaceVariant,
        fontSize = 14.sp,
        fontWeight = if (selected) FontWeight.Bold else FontWeight.Medium,
        letterSpacing = 0.6.sp,
        modifier = Modifier
            .tvFocusable(interactionSource, onClick, RoundedCornerShape(6.dp))
            .padding(vertical = 6.dp),
    )
}
