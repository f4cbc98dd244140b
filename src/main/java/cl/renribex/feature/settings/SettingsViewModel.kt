package cl.renribex.feature.settings

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import cl.renribex.core.session.SessionRepository
import cl.renribex.core.storage.CredentialStore
import cl.renribex.data.catalog.CatalogRefreshResult
import cl.renribex.data.local.FavoritesStore
import cl.renribex.data.local.HistoryStore
import cl.renribex.data.local.ParentalStore
import cl.renribex.data.local.PlaybackPrefsStore
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

/**
 * ViewModel of the settings screen: the Xtream account (info + logout), parental control
 * (global PIN + show-adult-by-default), the forced catalog update, clearing the cache and the
 * history, and the full disconnect.
 *
 * Collaborators are injected as plain lambdas / small interfaces so the class unit-tests
 * with fakes.
 *
 * @param sessionRepository provides the account info and marks the session as logged out.
 * @param credentialStore credential store; [CredentialStore.clear] on disconnect.
 * @param favoritesStore favorites store; cleared on disconnect.
 * @param historyStore local history store; `clear()` on delete + disconnect.
 * @param playbackPrefsStore playback preferences store; `clear()` on disconnect.
 * @param clearCache deletes the catalog cache; suspendable.
 * @param appVersion app version string shown in "about".
 * @param onLoggedOut callback to navigate back to login once the logged-out state is acknowledged.
 * @param refreshCatalog force-refreshes the catalog from the provider (suspendable; runs on
 * [appScope] when given, returns a result).
 * @param catalogSavedAtMs epoch ms of the last full catalog refresh; injectable for tests.
 * @param onAuthFailure callback fired if the provider rejects the credentials during a forced
 * catalog refresh: the caller wires navigation back to login. Never fired for network errors.
 * @param appScope application-owned [CoroutineScope] the forced catalog refresh runs on so it
 * survives navigating away from the screen and the ViewModel being cleared. When absent,
 * the VM scope is used.
 * @param clock current time in epoch ms.
 * @param parentalStore parental store (global PIN + show-adult-by-default); `clear()` on disconnect.
 */
class SettingsViewModel(
    internal val sessionRepository: SessionRepository,
    private val credentialStore: suspend () -> CredentialStore,
    private val favoritesStore: FavoritesStore,
    private val historyStore: HistoryStore,
    private val playbackPrefsStore: PlaybackPrefsStore,
    private val clearCache: suspend () -> Unit = SettingsNoOpClearCache(),
    appVersion: String = "",
    private val onLoggedOut: () -> Unit = SettingsNoOpLoggedOut,
    private val refreshCatalog: suspend () -> CatalogRefreshResult = SettingsNetworkErrorRefresh(),
    private val catalogSavedAtMs: () -> Long? = SettingsNoCatalogSavedAt,
    private val onAuthFailure: () -> Unit = SettingsNoOpAuthFailure,
    private val appScope: CoroutineScope? = null,
    internal val clock: () -> Long = SettingsSystemClock,
    private val parentalStore: ParentalStore? = null,
) : ViewModel() {

    internal val _uiState = MutableStateFlow(
        SettingsUiState(
            appVersion = appVersion,
            lastCatalogUpdateLabel = CatalogUpdateFormat.lastUpdateLabel(catalogSavedAtMs(), clock()),
        ),
    )

    /** UI state. */
    val uiState: StateFlow<SettingsUiState> = _uiState.asStateFlow()

    init {
        // Observes the parental settings.
        parentalStore?.let { store ->
            viewModelScope.launch(block = SettingsParentalObserveTask(store, this))
        }
        // Observes the Xtream account info.
        viewModelScope.launch {
            sessionRepository.accountInfo.collect(SettingsAccountInfoCollector(this@SettingsViewModel))
        }
    }

    /** Deletes the catalog cache (compresses storage without losing credentials). */
    fun onClearCacheClicked() {
        viewModelScope.launch {
            clearCache()
            _uiState.value = _uiState.value.copy(notice = TEXT_CACHE_CLEARED)
        }
    }

    /** Clears the local viewing history (browsing). */
    fun onClearHistoryClicked() {
        viewModelScope.launch {
            historyStore.clear()
            _uiState.value = _uiState.value.copy(notice = TEXT_HISTORY_CLEARED)
        }
    }

    /**
     * "Update catalog" button: fully refreshes the catalog from the provider.
     *
     * The refresh runs on the app-owned [appScope] (not the ViewModel/screen scope) so it survives
     * leaving the screen; local UI state (spinner, result notice) still updates while
     * the screen is observing.
     */
    fun onUpdateCatalogClicked() {
        if (_uiState.value.isUpdatingCatalog) return
        _uiState.value = _uiState.value.copy(
            isUpdatingCatalog = true,
        )
        getRefreshScope().launch {
            when (val result = refreshCatalog()) {
                is CatalogRefreshResult.Success -> _uiState.value = _uiState.value.copy(
                    isUpdatingCatalog = false,
                    notice = CatalogUpdateFormat.updatedMessage(
                        result.liveCount, result.vodCount, result.seriesCount,
                    ),
                    lastCatalogUpdateLabel = CatalogUpdateFormat.lastUpdateLabel(catalogSavedAtMs(), clock()),
                )
                CatalogRefreshResult.NetworkError -> _uiState.value = _uiState.value.copy(
                    isUpdatingCatalog = false,
                    notice = TEXT_UPDATE_NETWORK_ERROR,
                )
                CatalogRefreshResult.AuthError -> {
                    _uiState.value = _uiState.value.copy(isUpdatingCatalog = false)
                    onAuthFailure()
                }
            }
        }
    }

    /**
     * Coroutine scope the forced catalog refresh runs on: the app-owned [appScope] when wired
     * (survives leaving the screen), falling back to `viewModelScope`.
     */
    private fun getRefreshScope(): CoroutineScope = appScope ?: viewModelScope

    /**
     * "Change PIN" button. With a PIN set, first verify the current one
     * (VERIFY_FOR_CHANGE) and then ask for the new one; without a PIN, skip straight to
     * asking for the new one (NEW).
     */
    fun onChangePinClicked() {
        val step = if (parentalStore?.current()?.hasPin == true) SettingsPinStep.VERIFY_FOR_CHANGE else SettingsPinStep.NEW
        _uiState.value = _uiState.value.copy(pinPrompt = SettingsPinPrompt(step))
    }

    /**
     * "Show adult content by default" toggle. Turning it ON with a PIN set asks for it
     * first (VERIFY_FOR_SHOW); otherwise it applies right away.
     */
    fun onShowAdultToggled(show: Boolean) {
        val store = parentalStore ?: return
        if (show && store.current().hasPin) {
            _uiState.value = _uiState.value.copy(
                pinPrompt = SettingsPinPrompt(SettingsPinStep.VERIFY_FOR_SHOW),
            )
            return
        }
        viewModelScope.launch(block = SettingsShowAdultSaveTask(store, show))
    }

    /** PIN dialog confirmations (parental: change / show adult / new). */
    fun onPinEntered(pin: String) {
        val prompt = _uiState.value.pinPrompt ?: return
        val store = parentalStore ?: return
        if (!ParentalStore.isValidPin(pin)) return
        viewModelScope.launch(block = SettingsPinEnteredTask(prompt, store, pin, this))
    }

    /** Cancels the PIN dialog. */
    fun onPinDismissed() = setPinPrompt(null)

    internal fun setPinPrompt(prompt: SettingsPinPrompt?) {
        _uiState.value = _uiState.value.copy(pinPrompt = prompt)
    }

    /** "Disconnect" button: asks for confirmation. */
    fun onLogoutClicked() {
        _uiState.value = _uiState.value.copy(logoutConfirmVisible = true)
    }

    /** Cancels the disconnect confirmation. */
    fun dismissLogout() {
        _uiState.value = _uiState.value.copy(logoutConfirmVisible = false)
    }

    /**
     * Confirms the disconnect: clear credentials, the lists, the playback prefs, the
     * parental settings and the local cache, mark the session as logged out, and signal
     * navigation back to login.
     */
    fun confirmLogout() {
        viewModelScope.launch {
            credentialStore().clear()
            favoritesStore.clear()
            historyStore.clear()
            playbackPrefsStore.clear()
            parentalStore?.clear() // PIN/parental don't survive the disconnect
            clearCache()
            sessionRepository.logout()
            _uiState.value = _uiState.value.copy(logoutConfirmVisible = false, loggedOut = true)
        }
    }

    /** The UI reports that it already navigated back to login. */
    fun onLoggedOutAcknowledged() = onLoggedOut()

    /** The UI reports that the notice was already shown in the snackbar. */
    fun noticeShown() {
        _uiState.value = _uiState.value.copy(
            notice = null,
        )
    }

}

/**
 * User-facing Spanish messages shown by the settings screen after PIN, history, cache and catalog
 * update actions.
 */
internal const val TEXT_PIN_WRONG = "PIN incorrecto"

internal const val TEXT_PIN_MISMATCH = "Los PIN no coinciden. Inténtalo de nuevo."

internal const val TEXT_PIN_UPDATED = "PIN actualizado"

private const val TEXT_HISTORY_CLEARED = "Historial borrado"

private const val TEXT_CACHE_CLEARED = "Caché borrada"

private const val TEXT_UPDATE_NETWORK_ERROR = "No se pudo actualizar. Revisa tu conexión."
