package cl.renribex.feature.catalog

import cl.renribex.data.local.ParentalStore

import kotlinx.coroutines.CoroutineScope

/** Si ya hay PIN se pide validarlo, si no se pide crearlo. */
internal class CatalogPinRequestTask(
    private val store: ParentalStore,
    private val model: CatalogViewModel,
    private val category: CatalogSelection.Category,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        store.load()
        val mode = if (store.current().hasPin) PinMode.VERIFY else PinMode.CREATE
        model._uiState.value = model._uiState.value.copy(pinPrompt = PinPrompt(mode, category))
    }
}
