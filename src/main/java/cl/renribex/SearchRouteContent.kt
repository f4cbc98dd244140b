/*
 * Renders the search destination. With no signed-in account it pops the back stack. Otherwise it
 * builds a SearchViewModel wired to the account's catalog repository and the shared recent-search
 * store, then shows SearchScreen. Result taps navigate to the player, movie or series routes built
 * by Routes, and bottom-bar picks go through navigateToDestination.
 */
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

internal class SearchRouteContent(
    private val container: AppContainer,
    private val nav: NavHostController,
    private val navScope: CoroutineScope,
) {
    @Composable
    operator fun invoke(scope: AnimatedContentScope, entry: NavBackStackEntry) {
        // Read fresh on each composition rather than remembered; a null account means there is no
        // session.
        val account = container.sessionRepository.account.value
        if (account == null) {
            // No session: leave this screen.
            LaunchedEffect(Unit) { nav.popBackStack() }
        } else {
            // The factory is only used the first time viewModel creates the model for this back
            // stack entry. Later compositions reuse that model and the callbacks it was built
            // with.
            SearchScreen(
                viewModel = viewModel(
                    factory = SearchViewModelFactory(
                        catalogRepository = container.catalogRepository(account),
                        onNavigateToPlayer = { target -> nav.navigate(Routes.player(target)) },
                        onNavigateToMovieDetail = { target -> nav.navigate(Routes.movie(target)) },
                        onNavigateToSeries = { target -> nav.navigate(Routes.series(target)) },
                        recentStore = container.recentSearchStore,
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
