package cl.renribex.data.source

import cl.renribex.data.xtream.XtCategory

/** A per-live-category stream list as raw JSON text. */
internal class ChannelStreamsFetcher(
    private val source: XtreamContentSource,
    private val cat: XtCategory,
) : suspend () -> String {

    override suspend fun invoke(): String = source.remote.liveStreamsText(cat.id)
}
