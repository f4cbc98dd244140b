package cl.renribex.feature.home

import cl.renribex.data.epg.EpgFormat
import cl.renribex.data.epg.EpgSource
import cl.renribex.data.model.Channel

import kotlinx.coroutines.CoroutineScope

/**
 * Refresca el "ahora reproduciendo" de una tanda de canales en vivo leyendo su EPG corta uno a
 * uno. Un canal sin destino se salta; si su EPG falla se toma como vacía y la tarjeta queda sin
 * programa.
 */
internal class PopularChannelsEpgRefresh(
    private val liveChannels: List<Channel>,
    private val model: HomeViewModel,
    private val source: EpgSource,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        for (channel in liveChannels) {
            val target = channel.target ?: continue
            val entries = runCatching { source.shortEpg(target.id) }.getOrDefault(emptyList())
            val current = EpgFormat.current(entries, model.clock()) ?: continue
            model.applyChannelEpg(target.id, current.title, current.progress(model.clock()))
        }
    }
}
