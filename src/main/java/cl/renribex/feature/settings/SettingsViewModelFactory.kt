/*
 * Builds SettingsViewModel instances from dependencies captured once at construction, forwarding
 * each one unchanged to the ViewModel. Optional dependencies have defaults: no-op callbacks, null
 * for the scope and parental store, no saved catalog time, and a catalog refresh that reports
 * NetworkError without doing any work.
 */
package cl.renribex.feature.settings

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import cl.renribex.core.session.SessionRepository
import cl.renribex.core.storage.CredentialStore
import cl.renribex.data.catalog.CatalogRefreshResult
import cl.renribex.data.local.FavoritesStore
import cl.renribex.data.local.HistoryStore
import cl.renribex.data.local.ParentalStore
import cl.renribex.data.local.PlaybackPrefsStore
import kotlinx.coroutines.CoroutineScope

/** ViewModelProvider.Factory que entrega dependencias a [SettingsViewModel]. */
class SettingsViewModelFactory(
    private val sessionRepository: SessionRepository,
    private val credentialStore: suspend () -> CredentialStore,
    private val favoritesStore: FavoritesStore,
    private val historyStore: HistoryStore,
    private val playbackPrefsStore: PlaybackPrefsStore,
    private val clearCache: suspend () -> Unit = {},
    private val appVersion: String = "",
    private val onLoggedOut: () -> Unit = {},
    private val refreshCatalog: suspend () -> CatalogRefreshResult = { CatalogRefreshResult.NetworkError },
    private val catalogSavedAtMs: () -> Long? = { null },
    private val onAuthFailure: () -> Unit = {},
    private val appScope: CoroutineScope? = null,
    private val parentalStore: ParentalStore? = null,
) : ViewModelProvider.Factory {
    // The unchecked cast is sound only because the require below has already proved
    // SettingsViewModel fits T.
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // The check is on the supertype side, so requesting ViewModel::class.java passes, while
        // requesting any other ViewModel subclass throws IllegalArgumentException with this
        // message.
        require(modelClass.isAssignableFrom(SettingsViewModel::class.java)) {
            "Factory solo sabe crear SettingsViewModel, se pidio ${modelClass.name}"
        }
        // Named arguments tie each field to its parameter regardless of constructor order. The
        // suspend lambdas, such as credentialStore and refreshCatalog, are passed as functions and
        // not invoked here, so nothing suspends during creation.
        return SettingsViewModel(
            sessionRepository = sessionRepository,
            credentialStore = credentialStore,
            favoritesStore = favoritesStore,
            historyStore = historyStore,
            playbackPrefsStore = playbackPrefsStore,
            clearCache = clearCache,
            appVersion = appVersion,
            onLoggedOut = onLoggedOut,
            refreshCatalog = refreshCatalog,
            catalogSavedAtMs = catalogSavedAtMs,
            onAuthFailure = onAuthFailure,
            appScope = appScope,
            parentalStore = parentalStore,
        ) as T
    }
}
