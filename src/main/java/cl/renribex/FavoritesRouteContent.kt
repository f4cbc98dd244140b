/*
 * Composes the favorites destination from the session account. Without an account it launches a
 * pop back. Otherwise it builds a FavoritesViewModel over the shared favorites store, with
 * callbacks that open the player, movie detail or series routes. It then shows FavoritesScreen
 * with the favorites tab highlighted, a destination navigator bound to the account, and a search
 * callback.
 */
package cl.renribex

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

import cl.renribex.feature.favorites.FavoritesScreen
import cl.renribex.feature.favorites.FavoritesViewModelFactory
import cl.renribex.feature.home.components.HomeDestination

import kotlinx.coroutines.CoroutineScope

internal class FavoritesRouteContent(
    private val container: AppContainer,
    private val nav: NavHostController,
    private val navScope: CoroutineScope,
) {
    @Composable
    operator fun invoke(scope: AnimatedContentScope, entry: NavBackStackEntry) {
        val account = container.sessionRepository.account.value
        if (account == null) {
            // No session: leave this screen.
            LaunchedEffect(Unit, FavoritesNoSessionPopBack(nav))
        } else {
            // The factory is used only when this back stack entry has no FavoritesViewModel yet.
            // An existing instance is reused across recompositions.
            FavoritesScreen(
                viewModel = viewModel(
                    factory = FavoritesViewModelFactory(
                        favoritesStore = container.favoritesStore,
                        onNavigateToPlayer = FavoritesOpenPlayer(container, nav),
                        onNavigateToMovieDetail = FavoritesOpenMovie(nav),
                        onNavigateToSeries = { target -> nav.navigate(Routes.series(target)) },
                    ),
                ),
                current = HomeDestination.FAVORITOS,
                onNavigate = FavoritesDestinationNavigator(account, navScope, container, nav),
                onSearch = FavoritesOpenSearch(nav),
            )
        }
    }
}
