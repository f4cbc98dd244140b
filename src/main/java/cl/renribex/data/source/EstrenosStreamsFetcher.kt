package cl.renribex.data.source

import cl.renribex.data.xtream.XtCategory

/** A per-VOD-category stream list as raw JSON text. */
internal class EstrenosStreamsFetcher(
    private val source: XtreamContentSource,
    private val cat: XtCategory,
) : suspend () -> String {

    override suspend fun invoke(): String = source.remote.vodStreamsText(cat.id)
}
