/*
 * Builds the catalog destination's UI from the current session and the route arguments. With no
 * account it only launches a redirect to login. Otherwise it parses kind, category and section,
 * and picks which tab to highlight. It then creates a CatalogViewModel whose factory receives the
 * repositories, stores and navigation callbacks. The screen gets back, channel-queue and
 * destination callbacks, all bound to the same container and NavHostController.
 */
package cl.renribex

import android.net.Uri
import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import cl.renribex.data.model.PlayKind
import cl.renribex.feature.catalog.CatalogScreen
import cl.renribex.feature.catalog.CatalogViewModel
import cl.renribex.feature.catalog.CatalogViewModelFactory
import cl.renribex.feature.home.components.HomeDestination
import kotlinx.coroutines.CoroutineScope

internal class CatalogRouteContent(
    private val container: AppContainer,
    private val nav: NavHostController,
    private val navScope: CoroutineScope,
) {
    @Composable
    operator fun invoke(
        scope: AnimatedContentScope,
        backStackEntry: NavBackStackEntry,
    ) {
        val account = container.sessionRepository.account.value

        // Sin cuenta en sesión se redirige a login.
        if (account == null) {
            LaunchedEffect(Unit, CatalogNoSessionToLogin(nav))
        } else {
            val kindName = backStackEntry.arguments?.getString("kind") ?: PlayKind.LIVE.name
            // A missing kind argument falls back to LIVE. valueOf throws IllegalArgumentException
            // for any name that is not a PlayKind constant.
            val kind = PlayKind.valueOf(kindName)
            // Empty or blank values become null before decoding, so the default "" means no
            // filter. Other values are URL-decoded, e.g. "Deportes%20HD" becomes "Deportes HD";
            // the same applies to section below.
            val category = backStackEntry.arguments?.getString("category").orEmpty().ifBlank { null }?.let(Uri::decode)
            val preset = backStackEntry.arguments?.getString("section").orEmpty().ifBlank { null }?.let(Uri::decode)
            val destination =
                when (kind) {
                    PlayKind.LIVE -> HomeDestination.EN_VIVO
                    PlayKind.MOVIE -> HomeDestination.PELICULAS
                    PlayKind.SERIES -> HomeDestination.SERIES
                    // EPISODE is mapped to the live tab, the same as LIVE.
                    PlayKind.EPISODE -> HomeDestination.EN_VIVO
                }
            // viewModel keeps one instance per back stack entry, so this factory and its arguments
            // are used only when the entry has no CatalogViewModel yet.
            val vm: CatalogViewModel =
                viewModel(
                    factory =
                        CatalogViewModelFactory(
                            kind,
                            category,
                            preset,
                            container.catalogRepository(account),
                            container.favoritesStore,
                            container.historyStore,
                            CatalogAuthFailureToLogin(container, nav),
                            CatalogOpenPlayer(nav),
                            CatalogOpenMovie(nav),
                            CatalogOpenSeries(nav),
                            container.epgSource(account),
                            container.parentalStore,
                        ),
                )
            val onBack = CatalogPopBack(nav)
            // Receives the visible item list and turns it into the shared live channel queue the
            // player reads.
            val onCategory = CatalogChannelQueueWriter(container)
            val onNavigate = CatalogDestinationNavigator(account, navScope, container, nav)
            CatalogScreen(
                vm,
                destination,
                onNavigate,
                onBack,
                onCategory,
            )
        }
    }
}
