/*
 * Applies each HomeLoad emission to the home UI state through the model's reducer, and clears the
 * refreshing flag on every emission, whatever its kind.
 */
package cl.renribex.feature.home

import cl.renribex.data.source.HomeLoad

import kotlinx.coroutines.flow.FlowCollector

internal class RefreshCollector(
    private val model: HomeViewModel,
) : FlowCollector<HomeLoad> {
    override suspend fun emit(value: HomeLoad) {
        model._uiState.value = model.reduce(model._uiState.value, value).copy(isRefreshing = false)
        // Only a Ready load starts an EPG refresh, using its popular channels.
        if (value is HomeLoad.Ready) model.refreshPopularChannelsEpg(value.content.popularChannels)
    }
}
