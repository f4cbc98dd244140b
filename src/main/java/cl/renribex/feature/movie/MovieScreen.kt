/*
 * Shows a movie's detail page from the state in MovieViewModel. It picks a loading view, an error
 * view with retry, or the content. On TV the content sits inside ReferenceCanvas with 48dp side
 * padding, while phones and tablets use 16dp at natural scale. MovieContent stacks the hero, cast,
 * recommendations, similar titles and info cards. Tapping a cast member stores that person in
 * local state, and an ActorTitlesPanel drawn on top of the content shows their titles until it is
 * closed.
 */
package cl.renribex.feature.movie

import android.content.res.Configuration
import androidx.compose.foundation.background
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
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
import cl.renribex.core.ui.grid.MobilePosterGridItem
import cl.renribex.core.ui.grid.mobilePosterColumns
import cl.renribex.core.ui.scale.ReferenceCanvas
import cl.renribex.core.ui.scale.isTvLayout
import cl.renribex.core.ui.state.ErrorState
import cl.renribex.core.ui.theme.mtBackground
import cl.renribex.core.ui.theme.mtOnSurface
import cl.renribex.core.ui.theme.mtOnSurfaceVariant
import cl.renribex.core.ui.theme.mtSurfaceHigh
import cl.renribex.data.model.Movie
import cl.renribex.data.model.PlayTarget
import cl.renribex.data.tmdb.TmdbPerson
import cl.renribex.feature.home.HomeLoadingState
import cl.renribex.feature.home.components.ContentRow

/** Pantalla de detalle de película. */
@Composable
fun MovieScreen(
    viewModel: MovieViewModel,
    onPlayMovie: (PlayTarget, Long?) -> Unit,
    onOpenSimilar: (PlayTarget) -> Unit,
    onOpenTitle: (PlayTarget) -> Unit = onOpenSimilar,
    loadActorTitles: (suspend (Long) -> List<Movie>)? = null,
) {
    // Collecting the flow as state makes the screen recompose each time the view model emits a new
    // MovieUiState.
    val state by viewModel.uiState.collectAsState()
    // The selected actor lives only in this composition, held by remember rather than the view
    // model, so it is not kept if the activity is recreated.
    var actor by remember { mutableStateOf<TmdbPerson?>(null) }
    // openActor is null whenever loadActorTitles is null, so the cast row then gets no click
    // handler and actor can never be set. The inner remember keeps one lambda instance across
    // recompositions.
    val openActor: ((TmdbPerson) -> Unit)? = loadActorTitles?.let {
        remember { { person: TmdbPerson -> actor = person } }
    }
    val configuration = LocalConfiguration.current
    val isTv = isTvLayout(
        uiModeType = configuration.uiMode and Configuration.UI_MODE_TYPE_MASK,
        smallestWidthDp = configuration.smallestScreenWidthDp,
        widthDp = configuration.screenWidthDp,
        heightDp = configuration.screenHeightDp,
    )

    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(mtBackground),
        contentAlignment = Alignment.TopStart,
    ) {
        // Branch order sets priority: loading hides any error message, and an error hides the
        // content.
        when {
            state.isLoading -> HomeLoadingState()
            state.errorMessage != null -> ErrorState(state.errorMessage, viewModel::load)
            // TV: lienzo de referencia.
            // Móvil/tablet: escala natural sin reescalado.
            isTv -> ReferenceCanvas {
                MovieContent(
                    state = state,
                    isTv = true,
                    horizontalPadding = 48.dp,
                    onPlay = onPlayMovie,
                    onOpenSimilar = onOpenSimilar,
                    onToggleFavorite = viewModel::toggleFavorite,
                    onPersonClick = openActor,
                )
            }
            else -> MovieContent(
                state = state,
                isTv = false,
                horizontalPadding = 16.dp,
                onPlay = onPlayMovie,
                onOpenSimilar = onOpenSimilar,
                onToggleFavorite = viewModel::toggleFavorite,
                onPersonClick = openActor,
            )
        }

        // The delegated var cannot be smart-cast, so a local copy is taken before the null check.
        val selectedActor = actor
        // Both conditions are needed: the check on loadActorTitles also smart-casts it to non-null
        // for the panel's loadTitles parameter.
        if (selectedActor != null && loadActorTitles != null) {
            // Box draws later children above earlier ones, so this panel overlays the detail
            // content.
            val panelContent: @Composable () -> Unit = {
                ActorTitlesPanel(
                    person = selectedActor,
                    isTv = isTv,
                    load = loadActorTitles,
                    exclude = state.playTarget,
                    onOpen = onOpenTitle,
                    onDismiss = remember { { actor = null } },
                )
            }
            // The panel lies outside the ReferenceCanvas that wraps the TV content, so on TV it
            // needs its own canvas to be scaled the same way.
            if (isTv) ReferenceCanvas { panelContent() } else panelContent()
        }
    }
}

/**
 * Tags are the year, then the genre split on commas, then the duration, and null parts drop out.
 * For example, year 2021, genre "Drama, Acción," and duration "2h 5m" give [2021, Drama, Acción,
 * 2h 5m]. The empty piece after the trailing comma is filtered away.
 */
private fun MovieUiState.toDetailHeroContent() = DetailHeroContent(
    title = title,
    backdrop = backdrop,
    artPlaceholderSeed = artSeed,
    metaItems = listOfNotNull(year) +
        (genre?.split(",")?.map { it.trim() }?.filter { it.isNotEmpty() }
            ?: emptyList()) +
        listOfNotNull(durationLabel),
    rating10 = rating10,
    plot = plot,
    cast = castLabel,
    director = director,
    playLabel = playLabel,
    secondaryPlayLabel = secondaryPlayLabel,
    poster = poster,
)

/**
 * Cards keep this fixed order. Each nullable field drops its card when null, but the quality card
 * is always built.
 */
private fun MovieUiState.infoItems(): List<InfoItem> = listOfNotNull(
    releaseDateLabel?.let { InfoItem("📅", "Fecha de estreno", it) },
    durationLabel?.let { InfoItem("⏱", "Duración", it) },
    InfoItem("📺", "Calidad", quality),
    audio?.let { InfoItem("🔊", "Audio", it) },
    subtitles?.let { InfoItem("💬", "Subtítulos", it) },
)

@Composable
private fun MovieContent(
    state: MovieUiState,
    isTv: Boolean,
    horizontalPadding: Dp,
    onPlay: (PlayTarget, Long?) -> Unit,
    onOpenSimilar: (PlayTarget) -> Unit,
    onToggleFavorite: () -> Unit,
    onPersonClick: ((TmdbPerson) -> Unit)? = null,
) {
    // The context is captured here so that the trailer lambda can call openTrailer later, outside
    // composition.
    val context = LocalContext.current
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .verticalScroll(rememberScrollState()),
    ) {
        // Play resumes at resumePositionMs, while play from start passes null. Both do nothing
        // when playTarget is null. onOpenTrailer is null when there is no trailerKey.
        DetailHero(
            content = state.toDetailHeroContent(),
            isTv = isTv,
            onPlay = { state.playTarget?.let { onPlay(it, state.resumePositionMs) } },
            isFavorite = state.isFavorite,
            onToggleFavorite = onToggleFavorite,
            onSecondaryPlay = { state.playTarget?.let { onPlay(it, null) } },
            onTrailer = state.trailerKey?.let { key -> { context.openTrailer(key) } },
        )

        DetailCastRow(
            people = state.castPeople,
            fallbackNames = state.castMembers,
            horizontalPadding = horizontalPadding,
            onPersonClick = onPersonClick,
        )

        DetailRecommendedRow(
            title = "SI TE GUSTÓ ESTA, TE RECOMENDAMOS",
            movies = state.recommended,
            isTv = isTv,
            horizontalPadding = horizontalPadding,
            onOpen = onOpenSimilar,
        )

        // With no similar movies the whole section, header included, is skipped.
        if (state.similar.isNotEmpty()) {
            if (isTv) {
                // On TV, similar movies use the horizontal row. remember keyed on onOpenSimilar
                // rebuilds the click lambda only when the callback changes, and movies whose
                // target is null are ignored.
                ContentRow(
                    title = "PELÍCULAS SIMILARES",
                    items = state.similar,
                    horizontalPadding = PaddingValues(horizontal = horizontalPadding),
                    onItemClick = remember(onOpenSimilar) {
                        { movie: Movie -> movie.target?.let(onOpenSimilar) }
                    },
                    itemContent = posterCardLambda,
                )
            } else {
                MobileSimilarMoviesGrid(
                    items = state.similar,
                    horizontalPadding = horizontalPadding,
                    onOpenSimilar = onOpenSimilar,
                )
            }
        }

        // Información.
        val info = state.infoItems()
        if (info.isNotEmpty()) {
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = horizontalPadding, vertical = 20.dp),
            ) {
                Text(
                    text = "INFORMACIÓN",
                    color = mtOnSurface,
                    fontSize = 17.sp,
                    fontWeight = FontWeight.Bold,
                    letterSpacing = 0.3.sp,
                )
                // On TV every card sits in one row with equal weight, so all cards share the width
                // evenly.
                if (isTv) {
                    Row(
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(top = 14.dp),
                        horizontalArrangement = Arrangement.spacedBy(14.dp),
                        verticalAlignment = Alignment.Top,
                    ) {
                        info.forEach { item -> InfoCard(item, modifier = Modifier.weight(1f)) }
                    }
                } else {
                    Column(
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(top = 14.dp),
                        verticalArrangement = Arrangement.spacedBy(10.dp),
                    ) {
                        // On mobile the cards go two per row, so five cards give rows of 2, 2 and
                        // 1.
                        info.chunked(2).forEach { row ->
                            Row(
                                modifier = Modifier.fillMaxWidth(),
                                horizontalArrangement = Arrangement.spacedBy(10.dp),
                                verticalAlignment = Alignment.Top,
                            ) {
                                row.forEach { item -> InfoCard(item, modifier = Modifier.weight(1f)) }
                                // A lone card in the last row gets an empty weighted box beside
                                // it. This keeps it at half width instead of stretching across the
                                // row.
                                if (row.size == 1) {
                                    Box(modifier = Modifier.weight(1f))
                                }
                            }
                        }
                    }
                }
            }
        }
    }
}

@OptIn(ExperimentalLayoutApi::class)
@Composable
private fun MobileSimilarMoviesGrid(
    items: List<Movie>,
    horizontalPadding: Dp,
    onOpenSimilar: (PlayTarget) -> Unit,
) {
    val configuration = LocalConfiguration.current
    // The column count comes from mobilePosterColumns and the screen width. The width math below
    // assumes the grid spans the full screen width minus the padding.
    val columns = mobilePosterColumns(configuration.screenWidthDp)
    val spacing = 10.dp
    // Item width is the usable width divided by columns, less half a dp of slack so rounded widths
    // still fit on one line. For example, 360dp with 16dp padding and 3 columns gives (360 − 32 −
    // 20) / 3 ≈ 102.67, then about 102.17dp.
    val itemWidth = (
        (configuration.screenWidthDp.dp - horizontalPadding * 2f - spacing * (columns - 1).toFloat()) /
            columns.toFloat()
    ) - 0.5.dp
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = horizontalPadding, vertical = 20.dp),
        verticalArrangement = Arrangement.spacedBy(14.dp),
    ) {
        Text(
            text = "PELÍCULAS SIMILARES",
            color = mtOnSurface,
            fontSize = 17.sp,
            fontWeight = FontWeight.Bold,
            letterSpacing = 0.3.sp,
        )
        // FlowRow wraps items to new lines. Because every item has the same fixed width, each line
        // holds exactly `columns` posters.
        FlowRow(
            horizontalArrangement = Arrangement.spacedBy(spacing),
            verticalArrangement = Arrangement.spacedBy(14.dp),
        ) {
            items.forEach { item ->
                MobilePosterGridItem(
                    imageUrl = item.posterUrl,
                    title = item.title,
                    placeholderSeed = item.posterPlaceholderSeed,
                    modifier = Modifier.width(itemWidth),
                    onClick = remember(item, onOpenSimilar) {
                        { item.target?.let(onOpenSimilar) }
                    },
                )
            }
        }
    }
}

@Composable
private fun InfoCard(item: InfoItem, modifier: Modifier = Modifier) {
    // The interaction source is remembered per card so that focus state survives recomposition.
    val interactionSource = remember { MutableInteractionSource() }
    // The card goes through tvFocusable with a no-op onClick, so selecting it triggers no action.
    // The same 10dp rounded shape is passed to tvFocusable and used for clipping.
    Row(
        modifier = modifier
            .tvFocusable(
                interactionSource = interactionSource,
                onClick = {},
                shape = RoundedCornerShape(10.dp),
            )
            .clip(RoundedCornerShape(10.dp))
            .background(mtSurfaceHigh)
            .padding(horizontal = 14.dp, vertical = 12.dp),
        horizontalArrangement = Arrangement.spacedBy(10.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Text(text = item.emoji, fontSize = 18.sp)
        Column {
            Text(text = item.label, color = mtOnSurfaceVariant, fontSize = 10.sp)
            // The value is limited to two lines and ends with an ellipsis, so long audio or
            // subtitle lists cannot grow the card further.
            Text(
                text = item.value,
                color = mtOnSurface,
                fontSize = 13.sp,
                fontWeight = FontWeight.SemiBold,
                maxLines = 2,
                overflow = TextOverflow.Ellipsis,
            )
        }
    }
}
