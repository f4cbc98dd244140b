/*
 * Returns the composable content for the home destination. A gate state starts from the current
 * session account; if there is none, HomeGateProducer resolves it. Ready builds the content source
 * and HomeViewModel and shows HomeScreen, Checking shows a loading view, and NoSession redirects
 * to login. All navigation callbacks share one NavHostController. Session expiry both expires the
 * repository session and pops home inclusively.
 */
package cl.renribex

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.produceState
import androidx.compose.runtime.remember
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

import cl.renribex.data.source.ContentSourceFactory
import cl.renribex.feature.home.HomeLoadingState
import cl.renribex.feature.home.HomeScreen
import cl.renribex.feature.home.HomeViewModel
import cl.renribex.feature.home.HomeViewModelFactory
import cl.renribex.feature.home.components.HomeDestination

import kotlinx.coroutines.CoroutineScope

internal fun HomeRouteContent(
    container: AppContainer,
    nav: NavHostController,
    navScope: CoroutineScope,
): @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit = {
    val account = container.sessionRepository.account.value
    // Starts as Ready when a session is already loaded, otherwise Checking until the producer resolves it.
    val gate by produceState<HomeGate>(
        account?.let { HomeGate.Ready(it) } ?: HomeGate.Checking,
        HomeGateProducer(account, container),
    )
    when (gate) {
        is HomeGate.Ready -> {
            // A property delegated with `by` cannot be smart cast, hence the explicit cast. In
            // this branch gate is Ready.
            val activeAccount = (gate as HomeGate.Ready).account
            // Keyed on the account, so the refresh runs again only when the active account
            // changes.
            LaunchedEffect(activeAccount, HomeAccountInfoRefresh(container, nav))
            // remember keeps the store read on first composition for later recompositions.
            val liveEngineStore = remember { container.liveEngineStore }
            // A new source is built on each recomposition, but the factory only uses it when this
            // entry's HomeViewModel is first created.
            val source = ContentSourceFactory.create(
                remote = container.catalogRemote(activeAccount),
                cache = container.cache,
                historyStore = container.historyStore,
            )
            val factory =
                HomeViewModelFactory(
                    source = source,
                    onSessionExpired = {
                        container.sessionRepository.expire()
                        nav.navigate("login") { popUpTo("home") { inclusive = true } }
                    },
                    favoritesStore = container.favoritesStore,
                    onPlayChannel = { nav.navigate(Routes.player(it)) },
                    onOpenSeries = { nav.navigate(Routes.series(it)) },
                    onOpenMovie = { nav.navigate(Routes.movie(it)) },
                    onPlayEpisode = { target, position -> nav.navigate(Routes.player(target, position)) },
                    epgSource = container.epgSource(activeAccount),
                    historyStore = container.historyStore,
                    tmdb = container.tmdb,
                    catalogRepository = container.catalogRepository(activeAccount),
                    tmdbFeatures = container.tmdbFeatures(activeAccount),
                    tmdbIdFor = container.tmdbIdFor(activeAccount),
                )
            val homeViewModel: HomeViewModel = viewModel(factory = factory)
            HomeScreen(
                viewModel = homeViewModel,
                current = HomeDestination.INICIO,
                onNavigate = HomeDestinationNavigator(activeAccount, navScope, container, nav),
                onSearch = HomeOpenSearch(nav),
                onOpenLatestMovies = HomeOpenLatestMovies(nav),
                onChannelsOpened = HomeChannelQueueWriter(container),
            )
        }
        HomeGate.Checking -> HomeLoadingState()
        // NoSession only launches the redirect. The Unit-keyed effect runs once while this branch
        // stays composed.
        HomeGate.NoSession -> LaunchedEffect(Unit, HomeNoSessionToLogin(nav))
    }
}
