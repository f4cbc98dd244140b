/*
 * Loads the parental store, then collects its settings flow. Each emitted value copies the PIN
 * flag and the adult-hiding flag into the view model's UI state.
 */
package cl.renribex.feature.settings

import cl.renribex.data.local.ParentalStore

import kotlinx.coroutines.CoroutineScope

internal class SettingsParentalObserveTask(
    private val store: ParentalStore,
    private val viewModel: SettingsViewModel,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        store.load()
        store.settings.collect { settings ->
            viewModel._uiState.value =
                viewModel._uiState.value.copy(parentalHasPin = settings.hasPin, hideAdult = settings.hideAdult)
        }
    }
}
