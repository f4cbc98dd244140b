/*
 * Moves the parental PIN prompt forward one step for an entered PIN. A new PIN asks for
 * confirmation, and a matching confirmation saves it. Verification either shows adult content or
 * goes on to choosing a new PIN.
 */
package cl.renribex.feature.settings

import cl.renribex.data.local.ParentalStore

import kotlinx.coroutines.CoroutineScope

internal class SettingsPinEnteredTask(
    private val prompt: SettingsPinPrompt,
    private val store: ParentalStore,
    private val pin: String,
    private val viewModel: SettingsViewModel,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        when (prompt.step) {
            SettingsPinStep.NEW -> {
                // The first entry is carried in the next prompt so that the confirm step can
                // compare against it.
                viewModel.setPinPrompt(SettingsPinPrompt(step = SettingsPinStep.CONFIRM_NEW, firstEntry = pin))
            }

            SettingsPinStep.CONFIRM_NEW -> {
                if (pin == prompt.firstEntry) {
                    store.setPin(pin)
                    // Saving the PIN also closes the prompt
                    viewModel._uiState.value =
                        viewModel._uiState.value.copy(notice = TEXT_PIN_UPDATED, pinPrompt = null)
                } else {
                    // On a mismatch the flow restarts at NEW without the first entry, so both PINs
                    // must be typed again.
                    viewModel.setPinPrompt(SettingsPinPrompt(step = SettingsPinStep.NEW, error = TEXT_PIN_MISMATCH))
                }
            }

            SettingsPinStep.VERIFY_FOR_SHOW -> {
                if (!store.verify(pin)) {
                    // A wrong PIN keeps the same step and only adds an error, so the user can try
                    // again.
                    viewModel.setPinPrompt(prompt.copy(error = TEXT_PIN_WRONG))
                } else {
                    store.setHideAdult(false)
                    viewModel.setPinPrompt(null)
                }
            }

            SettingsPinStep.VERIFY_FOR_CHANGE -> {
                if (!store.verify(pin)) {
                    viewModel.setPinPrompt(prompt.copy(error = TEXT_PIN_WRONG))
                } else {
                    viewModel.setPinPrompt(SettingsPinPrompt(step = SettingsPinStep.NEW))
                }
            }
        }
    }
}
