/*
 * Runs one step of the parental PIN flow for an entered PIN. It picks the step from prompt.mode,
 * then either replaces the view model's prompt or unlocks the prompt's category.
 */
package cl.renribex.feature.catalog

import cl.renribex.data.local.ParentalStore

import kotlinx.coroutines.CoroutineScope

/**
 * Validación del PIN: crear (con confirmación) o verificar; al acertar desbloquea la categoría.
 */
internal class CatalogPinCheckTask(
    private val prompt: PinPrompt,
    private val model: CatalogViewModel,
    private val pin: String,
    private val store: ParentalStore,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        when (prompt.mode) {
            // The first entry is kept in the prompt so that the CONFIRM step can compare the
            // second entry against it.
            PinMode.CREATE -> model.setPrompt(prompt.copy(mode = PinMode.CONFIRM, error = null, firstEntry = pin))
            PinMode.CONFIRM ->
                if (pin == prompt.firstEntry) {
                    store.setPin(pin)
                    model.unlock(prompt.category)
                } else {
                    // A mismatch starts over at CREATE with a fresh prompt, which drops the stored
                    // first entry.
                    model.setPrompt(PinPrompt(PinMode.CREATE, prompt.category, TEXT_PIN_MISMATCH))
                }
            PinMode.VERIFY ->
                if (store.verify(pin)) {
                    model.unlock(prompt.category)
                } else {
                    model.setPrompt(prompt.copy(error = TEXT_PIN_WRONG))
                }
        }
    }
}
