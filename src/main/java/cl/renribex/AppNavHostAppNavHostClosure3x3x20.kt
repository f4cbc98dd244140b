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
) : @Composable (AnimatedContentScope, NavBackStackEntry) -> Unit {
    @Composable
    override fun invoke(p1: AnimatedContentScope, p2: NavBackStackEntry) {
        val account = container.sessionRepository.account.value
        if (account == null) {
            // No session: leave this screen.
            LaunchedEffect(Unit, AppNavHostAppNavHostClosure3x3x20x1(nav))
        } else {
            FavoritesScreen(
                viewModel = viewModel(
                    factory = FavoritesViewModelFactory(
                        favoritesStore = container.favoritesStore,
                        onOpenEpg = AppNavHostAppNavHostFavoritesViewModelClosure3x3x20x1(container, nav),
                        onOpenPlayer = AppNavHostAppNavHostFavoritesViewModelClosure3x3x20x2(nav),
                        onOpenSeries = { target -> nav.navigate(Routes.series(target)) },
                    ),
                ),
                selectedDestination = HomeDestination.FAVORITOS,
                onDestinationSelected = AppNavHostAppNavHostClosure3x3x20x2(account, navScope, container, nav),
                onOpenSearch = AppNavHostAppNavHostClosure3x3x20x3(nav),
            )
        }
    }
}
