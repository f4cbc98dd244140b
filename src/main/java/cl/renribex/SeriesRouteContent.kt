package cl.renribex

import android.net.Uri
import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import cl.renribex.data.model.PlayKind
import cl.renribex.data.source.SeriesInfoSource
import cl.renribex.feature.series.SeriesScreen
import cl.renribex.feature.series.SeriesViewModel
import cl.renribex.feature.series.SeriesViewModelFactory

/**
 * Series destination content. Without a signed-in account it pops back; otherwise it reads the
 * route arguments, builds the SeriesViewModel and shows the SeriesScreen. Episodes open the player
 * route; an auth refusal expires the session and goes to login.
 */
internal class SeriesRouteContent(
    private val container: AppContainer,
    private val nav: NavHostController,
) {
    @Composable
    operator fun invoke(animatedContentScope: AnimatedContentScope, backStackEntry: NavBackStackEntry) {
        // Remembered, so the page leaving after a session expiry does not pop the login route.
        val account = remember { container.sessionRepository.account.value } ?: run {
            LaunchedEffect(Unit) { nav.popBackStack() }
            return
        }
        val args = backStackEntry.arguments
        val id = args?.getLong("id") ?: 0L
        val title: String = Uri.decode(args?.getString("title") ?: "")
        val vm: SeriesViewModel = viewModel(
            factory = SeriesViewModelFactory(
                id, title,
                SeriesInfoSource(container.seriesRemote(account), container.cache),
                container.favoritesStore,
                container.historyStore,
                onAuthFailure = {
                    container.sessionRepository.expire()
                    nav.navigate("login") { popUpTo("home") { inclusive = true } }
                },
                tmdb = container.tmdb,
                catalog = container.catalogRepository(account),
            )
        )
        SeriesScreen(
            viewModel = vm,
            onPlayEpisode = { target, resumeMs -> nav.navigate(Routes.player(target, resumeMs)) },
            onOpenTitle = { nav.navigate(if (it.kind == PlayKind.SERIES) Routes.series(it) else Routes.movie(it)) },
            loadActorTitles = container.tmdbFeatures(account)::actorTitles,
        )
    }
}
