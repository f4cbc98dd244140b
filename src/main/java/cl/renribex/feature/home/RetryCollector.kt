package cl.renribex.feature.home

import cl.renribex.data.source.HomeLoad

import kotlinx.coroutines.flow.FlowCollector

/**
 * Recoge la carga emitida tras un reintento y la fusiona en el estado del Home.
 */
internal class RetryCollector(
    private val model: HomeViewModel,
) : FlowCollector<HomeLoad> {
    override suspend fun emit(value: HomeLoad) {
        model._uiState.value = model.reduce(model._uiState.value, value)
        // Con el contenido listo se vuelven a pedir el EPG de canales populares, el top-10 y la
        // sección "porque viste".
        when (value) {
            is HomeLoad.Ready -> {
                model.refreshPopularChannelsEpg(value.content.popularChannels)
                model.loadTop10()
                model.loadBecauseYouWatched()
            }
            else -> Unit
        }
    }
}
