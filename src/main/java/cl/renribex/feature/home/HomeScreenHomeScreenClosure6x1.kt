package cl.renribex.feature.home

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import cl.renribex.data.model.HomeContent
import cl.renribex.data.model.PlayTarget
import cl.renribex.data.tmdb.TmdbPerson
import cl.renribex.feature.home.components.HomeDestination

internal class HomeScreenHomeScreenClosure6x1(
    private val content: HomeContent,
    private val current: HomeDestination,
    private val onNavigate: (HomeDestination) -> Unit,
    private val onSearch: () -> Unit,
    private val onOpenLatestMovies: () -> Unit,
    private val openItem: (PlayTarget?) -> Unit,
    private val viewModel: HomeViewModel,
    private val stateDelegate: State<HomeUiState>,
    private val actorDelegate: MutableState<TmdbPerson?>,
) {
    @Composable
    operator fun invoke() {
        TvHome(
            content,
            stateDelegate.value.stale,
            current,
            onNavigate,
            onSearch,
            onOpenLatestMovies,
            openItem,
            HomeScreenHomeScreenClosure6x1x1(viewModel),
            HomeScreenHomeScreenClosure6x1x2(viewModel),
            remember(stateDelegate) { HomeScreenHomeScreenClosure6x1x3x1(stateDelegate) },
            HomeScreenHomeScreenClosure6x1x4(viewModel),
            stateDelegate.value.topMovies,
            stateDelegate.value.topSeries,
            stateDelegate.value.because,
            viewModel::removeFromContinueWatching,
            stateDelegate.value.favoriteActors,
            // Selecting an actor opens the actor titles panel
            remember { { person: TmdbPerson -> actorDelegate.value = person } },
        )
    }
}
