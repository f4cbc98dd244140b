/*
 * Builds the app's Compose navigation graph behind a startup gate. A branded splash shows while a
 * one-off effect asks the session repository for a stored account. The result picks "home" or
 * "login" as the start destination. Each route hands its screen to a RouteContent factory that
 * gets the container and nav controller, and for several routes a shared coroutine scope. An
 * update overlay is drawn over the NavHost and hidden on the player route. The helpers at the end
 * let screens jump between top-level destinations with shared nav options.
 */
package cl.renribex

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.navigation.NavHostController
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.currentBackStackEntryAsState
import androidx.navigation.compose.rememberNavController
import androidx.navigation.navArgument
import cl.renribex.core.navigation.TopLevelDestination
import cl.renribex.core.ui.components.BrandLockup
import cl.renribex.core.ui.theme.mtBackground
import cl.renribex.data.xtream.XtreamAccount
import cl.renribex.feature.home.components.HomeDestination
import cl.renribex.feature.update.UpdateHost
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

// Shown while the stored session is being checked.
@Composable
private fun StartupGateScreen() {
    Box(
        modifier = Modifier.fillMaxSize().background(mtBackground),
        contentAlignment = Alignment.Center,
    ) {
        BrandLockup(markSize = 64.dp, fontSize = 26.dp)
    }
}

@Composable
fun AppNavHost(container: AppContainer) {
    // Walks the ContextWrapper chain to the hosting Activity, which may be null; only the settings
    // route receives it.
    val context = LocalContext.current.findActivity()
    val navController = rememberNavController()
    // This scope belongs to AppNavHost's composition, so coroutines launched through it by the
    // home, catalog, favorites, search and settings routes are cancelled when AppNavHost leaves
    // composition.
    val scope = rememberCoroutineScope()
    // Held with remember, so recompositions keep the resolved gate instead of resetting to
    // Checking.
    var gate by remember { mutableStateOf<StartGate>(StartGate.Checking) }
    // Keyed on Unit, so the session check runs once per composition: a null account resolves to
    // LOGIN, any other value to HOME.
    LaunchedEffect(Unit) {
        val account = container.sessionRepository.ensure()
        gate = StartGate.Resolved(if (account != null) StartRoute.HOME else StartRoute.LOGIN)
    }

    // A local copy gives one stable read of the delegated state for both the check and the cast
    // below.
    val resolvedGate = gate
    if (resolvedGate is StartGate.Checking) {
        StartupGateScreen()
        // Returning early means the NavHost is only built once the start route is known, so
        // startDestination never changes after the graph exists.
        return
    }

    // The cast cannot fail because Checking returned above.
    val startRoute = if ((resolvedGate as StartGate.Resolved).route == StartRoute.HOME) "home" else "login"
    // Observed as state so UpdateHost recomposes on every navigation and can re-evaluate its
    // visibility.
    val backStackEntry by navController.currentBackStackEntryAsState()
    // Children stack in order, so UpdateHost is drawn above the NavHost.
    Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.TopStart) {
        NavHost(
            navController = navController,
            startDestination = startRoute,
            modifier = Modifier.fillMaxSize().background(mtBackground),
            enterTransition = FadeInEnterTransition,
            exitTransition = FadeOutExitTransition,
        ) {
            composable("login", content = LoginRouteContent(container, navController))
            composable("home", content = HomeRouteContent(container, navController, scope))
            // This pattern string must stay identical to the one UpdateHost compares against
            // below. If they differ, the update overlay also shows over the player. kind and id
            // are path segments, and the other four arguments are query parameters.
            composable(
                route = "player/{kind}/{id}?ext={ext}&title={title}&seriesId={seriesId}&startAt={startAt}",
                arguments = listOf(
                    navArgument("kind", PlayerKindArgumentSpec),
                    navArgument("id", PlayerIdArgumentSpec),
                    navArgument("ext", PlayerExtArgumentSpec),
                    navArgument("title", PlayerTitleArgumentSpec),
                    navArgument("seriesId", PlayerSeriesIdArgumentSpec),
                    navArgument("startAt", PlayerStartAtArgumentSpec),
                ),
                content = { PlayerRouteContent(container, navController)(this, it) },
            )
            composable(
                route = "series/{id}?title={title}",
                arguments = listOf(
                    navArgument("id", SeriesIdArgumentSpec),
                    navArgument("title", SeriesTitleArgumentSpec),
                ),
                content = { SeriesRouteContent(container, navController)(this, it) },
            )
            composable(
                route = "movie/{id}?title={title}",
                arguments = listOf(
                    navArgument("id", MovieIdArgumentSpec),
                    navArgument("title", MovieTitleArgumentSpec),
                ),
                content = { MovieRouteContent(container, navController)(this, it) },
            )
            composable(
                route = "catalog/{kind}?category={category}&section={section}",
                arguments = listOf(
                    navArgument("kind", CatalogKindArgumentSpec),
                    navArgument("category", CatalogCategoryArgumentSpec),
                    navArgument("section", CatalogSectionArgumentSpec),
                ),
                content = { CatalogRouteContent(container, navController, scope)(this, it) },
            )
            composable("favorites") { FavoritesRouteContent(container, navController, scope)(this, it) }
            composable("search") { SearchRouteContent(container, navController, scope)(this, it) }
            // context here is the Activity lookup from above and can be null.
            composable(
                "settings",
                content = { SettingsRouteContent(container, navController, context, scope)(this, it) },
            )
        }

        // The player route turns this flag off.
        UpdateHost(
            controller = container.updateController,
            visible = backStackEntry?.destination?.route != "player/{kind}/{id}?ext={ext}&title={title}&seriesId={seriesId}&startAt={startAt}",
        )
    }
}

/**
 * Every top-level jump uses the same TopLevelNavOptions, so those options decide back stack
 * handling for all of them.
 */
internal fun NavHostController.navigateTopLevel(route: String) {
    navigate(route, TopLevelNavOptions)
}

// Resolves the destination's route in the background, then navigates to it.
internal fun navigateToDestination(
    scope: CoroutineScope,
    container: AppContainer,
    nav: NavHostController,
    destination: HomeDestination,
    account: XtreamAccount,
) {
    // Launched on the main dispatcher because NavController navigation must happen on the main
    // thread. If the scope is already cancelled, the navigation silently never happens.
    scope.launch(Dispatchers.Main) {
        val repository = container.catalogRepository(account)
        nav.navigateTopLevel(TopLevelDestination.routeFor(destination, repository))
    }
}

/**
 * Recursive: an Activity is returned as is, a wrapper is unwrapped via baseContext, and any other
 * Context ends the search with null.
 */
private fun Context.findActivity(): Activity? = when (this) {
    is Activity -> this
    is ContextWrapper -> baseContext.findActivity()
    else -> null
}
