/*
 * Renders the settings destination. Without a signed-in account it launches
 * SettingsNoSessionPopBack and stops. Otherwise it builds a SettingsViewModel from the container's
 * stores and shows SettingsScreen with navigation, search and update-check callbacks. Logout and
 * auth failure both end at the login route with home popped. A catalog refresh rebuilds the index
 * and then drops the container's catalog repository.
 */
package cl.renribex

import android.content.Context
import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

import cl.renribex.data.catalog.CatalogIndexWriter
import cl.renribex.data.catalog.CatalogRefresher
import cl.renribex.feature.home.components.HomeDestination
import cl.renribex.feature.settings.SettingsScreen
import cl.renribex.feature.settings.SettingsViewModelFactory

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/** Cuerpo de la ruta "settings". */
internal class SettingsRouteContent(
    private val container: AppContainer,
    private val nav: NavHostController,
    private val context: Context?,
    private val navScope: CoroutineScope,
) {
    @Composable
    operator fun invoke(scope: AnimatedContentScope, entry: NavBackStackEntry) {
        val account = container.sessionRepository.account.value
        if (account == null) {
            // No session: leave this screen.
            LaunchedEffect(Unit, SettingsNoSessionPopBack(nav))
            // The early return keeps the rest of the body, which needs a non-null account, from
            // composing.
            return
        }
        // Shared by logout and auth failure. Popping up to home inclusively removes home and
        // everything above it, so back from login does not return into the app.
        val toLogin = {
            nav.navigate("login") { popUpTo("home") { inclusive = true } }
        }
        // refreshCatalog discards the container's catalog repository after the refresh, so the
        // next catalogRepository call is built after the new index is written. onAuthFailure
        // expires the session first, then launches the login navigation on navScope instead of
        // calling it directly.
        SettingsScreen(
            viewModel = viewModel(
                factory = SettingsViewModelFactory(
                    sessionRepository = container.sessionRepository,
                    credentialStore = container.credentialStore,
                    favoritesStore = container.favoritesStore,
                    historyStore = container.historyStore,
                    playbackPrefsStore = container.playbackPrefsStore,
                    clearCache = SettingsClearCache(container),
                    appVersion = context?.let {
                        // With no context, or a null versionName, the shown version becomes an
                        // empty string.
                        it.packageManager.getPackageInfo(it.packageName, 0).versionName
                    }.orEmpty(),
                    onLoggedOut = toLogin,
                    refreshCatalog = {
                        CatalogRefresher(container.xtreamApi, account, container.catalogIndexWriter, container.cache)
                            .refresh()
                            .also { container.discardCatalogRepository() }
                    },
                    catalogSavedAtMs = { container.cache.read(CatalogIndexWriter.KEY)?.savedAtMs },
                    onAuthFailure = {
                        container.sessionRepository.expire()
                        navScope.launch { toLogin() }
                    },
                    appScope = container.appScope,
                    parentalStore = container.parentalStore,
                ),
            ),
            current = HomeDestination.AJUSTES,
            onNavigate = SettingsDestinationNavigator(account, navScope, container, nav),
            onSearch = SettingsOpenSearch(nav),
            onCheckForUpdates = SettingsCheckForUpdates(container),
        )
    }
}
