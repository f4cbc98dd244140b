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

internal class AppNavHostAppNavHostClosure3x3x20(
    private val container: AppContainer,
    private val nav: NavHostController,
    private val navScope: CoroutineScope,
) {
    @Composable
    operator fun invoke(scope: AnimatedContentScope, entry: NavBackStackEntry) {
        val account = container.sessionRepository.account.value
        if (account == null) {
            // No session: leave this screen.
            LaunchedEffect(Unit, AppNavHostAppNavHostClosure3x3x20x1(nav))
        } else {
            FavoritesScreen(
                viewModel = viewModel(
                    factory = FavoritesViewModelFactory(
                        favoritesStore = container.favoritesStore,
                        onNavigateToPlayer = AppNavHostAppNavHostFavoritesViewModelClosure3x3x20x1(container, nav),
                        onNavigateToMovieDetail = AppNavHostAppNavHostFavoritesViewModelClosure3x3x20x2(nav),
                        onNavigateToSeries = { target -> nav.navigate(Routes.series(target)) },
                    ),
                ),
                current = HomeDestination.FAVORITOS,
                onNavigate = AppNavHostAppNavHostClosure3x3x20x2(account, navScope, container, nav),
                onSearch = AppNavHostAppNavHostClosure3x3x20x3(nav),
            )
        }
    }
}
