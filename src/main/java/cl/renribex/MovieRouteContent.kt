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
import cl.renribex.data.source.MovieInfoSource
import cl.renribex.feature.movie.MovieScreen
import cl.renribex.feature.movie.MovieViewModel
import cl.renribex.feature.movie.MovieViewModelFactory

/**
 * Movie destination content. Without a signed-in account it pops back; otherwise it reads the
 * route arguments, builds the MovieViewModel and shows the MovieScreen. An auth refusal expires the
 * session and goes to login.
 */
internal class MovieRouteContent(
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
        val vm: MovieViewModel = viewModel(
            factory = MovieViewModelFactory(
                id, title,
                MovieInfoSource(container.catalogRemote(account), container.cache),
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
        MovieScreen(
            viewModel = vm,
            onPlayMovie = { target, resumeMs -> nav.navigate(Routes.player(target, resumeMs)) },
            onOpenSimilar = { nav.navigate(Routes.movie(it)) },
            onOpenTitle = { nav.navigate(if (it.kind == PlayKind.SERIES) Routes.series(it) else Routes.movie(it)) },
            loadActorTitles = container.tmdbFeatures(account)::actorTitles,
        )
    }
}
