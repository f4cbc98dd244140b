package cl.renribex.data.source

import cl.renribex.data.cache.CacheTtl
import cl.renribex.data.xtream.XtCategory
import cl.renribex.data.xtream.XtVod
import cl.renribex.data.xtream.XtVodInfo
import cl.renribex.data.xtream.XtreamParser

import java.util.concurrent.CancellationException

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll

/** Carga la ficha (`get_vod_info`) de los heros en paralelo y devuelve solo las que tienen datos. */
internal class HeroInfosLoader(
    private val estrenos: List<XtVod>,
    private val vodCategoriesById: Map<String, XtCategory>,
    private val source: XtreamContentSource,
) : suspend (CoroutineScope) -> Map<Long, XtVodInfo> {
    override suspend fun invoke(scope: CoroutineScope): Map<Long, XtVodInfo> {
        val heroes = HomeAssembler.heroMovies(estrenos, vodCategoriesById)
        val fetched = heroes.map { vod ->
            scope.async {
                // Ficha de una película con caché de un día; ante cualquier fallo queda en null.
                val info = try {
                    val key = source.vodInfoKey(vod.streamId)
                    val text = source.ensureText(key, CacheTtl.DAILY_MS) {
                        source.remote.vodInfoText(vod.streamId)
                    }
                    XtreamParser.vodInfo(text)
                } catch (ce: CancellationException) {
                    throw ce
                } catch (e: Exception) {
                    null
                }
                vod.streamId to info
            }
        }.awaitAll()
        return fetched.mapNotNull { (id, info) -> info?.let { id to it } }.toMap()
    }
}
