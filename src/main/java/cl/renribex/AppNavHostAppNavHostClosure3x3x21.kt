package cl.renribex

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

import cl.renribex.feature.home.components.HomeDestination
import cl.renribex.feature.search.SearchScreen
import cl.renribex.feature.search.SearchViewModelFactory

import kotlinx.coroutines.CoroutineScope

internal class AppNavHostAppNavHostClosure3x3x21(
    private val container: AppContainer,
    private val nav: NavHostController,
    private val navScope: CoroutineScope,
) : @Composable (AnimatedContentScope, NavBackStackEntry) -> Unit {
    @Composable
    override fun invoke(p1: AnimatedContentScope, p2: NavBackStackEntry) {
        val account = container.sessionRepository.account.value
        if (account == null) {
            // No session: leave this screen.
            LaunchedEffect(Unit) { nav.popBackStack() }
        } else {
            SearchScreen(
                viewModel = viewModel(
                    factory = SearchViewModelFactory(
                        repository = container.catalogRepository(account),
                        onOpenLive = { target -> nav.navigate(Routes.player(target)) },
                        onOpenMovie = { target -> nav.navigate(Routes.movie(target)) },
                        onOpenSeries = { target -> nav.navigate(Routes.series(target)) },
                        recentSearchStore = container.recentSearchStore,
                    ),
                ),
                selectedDestination = HomeDestination.INICIO,
                onDestinationSelected = { destination ->
                    navigateToDestination(navScope, container, nav, destination, account)
                },
            )
        }
    }
}
