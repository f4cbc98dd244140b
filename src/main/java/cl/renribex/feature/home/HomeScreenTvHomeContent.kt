/*
 * Builds the TV home screen by calling TvHome with the loaded content and with values read from
 * HomeUiState during composition: the stale flag, top movies, top series, the because list and
 * favorite actors. Card, continue-watching, favorite and removal events go to HomeViewModel, and
 * picking an actor writes actorState.
 */
package cl.renribex.feature.home

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import cl.renribex.data.model.HomeContent
import cl.renribex.data.model.PlayTarget
import cl.renribex.data.tmdb.TmdbPerson
import cl.renribex.feature.home.components.HomeDestination

internal class HomeScreenTvHomeContent(
    private val content: HomeContent,
    private val current: HomeDestination,
    private val onNavigate: (HomeDestination) -> Unit,
    private val onSearch: () -> Unit,
    private val onOpenLatestMovies: () -> Unit,
    private val openItem: (PlayTarget?) -> Unit,
    private val viewModel: HomeViewModel,
    private val state: State<HomeUiState>,
    private val actorState: MutableState<TmdbPerson?>,
) {
    @Composable
    operator fun invoke() {
        // Reading state.value here makes this composable recompose when the UI state changes. The
        // favorite check is remembered per state object, while the click and toggle handlers are
        // new instances on each recomposition. The arguments are positional and must follow
        // TvHome's parameter order.
        TvHome(
            content,
            state.value.stale,
            current,
            onNavigate,
            onSearch,
            onOpenLatestMovies,
            openItem,
            HomeScreenTvCardClick(viewModel),
            HomeScreenTvContinueWatchingClick(viewModel),
            remember(state) { HomeScreenTvIsFavorite(state) },
            HomeScreenTvToggleFavorite(viewModel),
            state.value.topMovies,
            state.value.topSeries,
            state.value.because,
            viewModel::removeFromContinueWatching,
            state.value.favoriteActors,
            // Selecting an actor opens the actor titles panel
            remember { { person: TmdbPerson -> actorState.value = person } },
        )
    }
}
