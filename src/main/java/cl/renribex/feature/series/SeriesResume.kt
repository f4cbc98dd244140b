package cl.renribex.feature.series

import cl.renribex.data.local.HistoryEntry
import cl.renribex.data.model.PlayKind
import cl.renribex.data.xtream.XtEpisode

/**
 * Estado de visto de los episodios de una serie y, a partir de él, el siguiente a ver. Usa las entradas de historial
 * filtradas a `PlayKind.EPISODE`.
 */
object SeriesResume {
    /** Bajo este punto no se retoma: el episodio arranca desde el inicio. */
    const val MIN_RESUME_MS = 60_000L

    /** Visto completo a partir de esta proporción. */
    const val WATCHED_RATIO = 0.95f

    /** Mapa episodeId → [EpisodeWatch] para los episodios de la serie con historial. */
    fun watches(
        entries: List<HistoryEntry>,
        episodesBySeason: Map<Int, List<XtEpisode>>,
    ): Map<Long, EpisodeWatch> {
        val ids = episodesBySeason.values.flatten().map { it.id }.toSet()
        return entries
            .filter { it.kind == PlayKind.EPISODE && it.id in ids && it.durationMs > 0 }
            .associate { it.id to EpisodeWatch(it.positionMs, it.durationMs) }
    }

    /**
     * El siguiente episodio a ver según el historial de la serie: el del último historial si quedó a medias (con su
     * posición); si ya se vio completo, el que le sigue (sin retomar). Null si no hay historial o si el último visto
     * era el final.
     */
    fun pick(entries: List<HistoryEntry>, episodesBySeason: Map<Int, List<XtEpisode>>): ResumePick? {
        val flat = episodesBySeason.toSortedMap().values.flatten()
        val order = flat.withIndex().associate { it.value.id to it.index }
        val last = entries
            .filter { it.kind == PlayKind.EPISODE && it.id in order && it.durationMs > 0 }
            .maxByOrNull { it.updatedAt } ?: return null
        val idx = order.getValue(last.id)
        val watch = EpisodeWatch(last.positionMs, last.durationMs)
        return if (watch.isWatched) {
            flat.getOrNull(idx + 1)?.let { ResumePick(it, null) }
        } else {
            ResumePick(flat[idx], watch.resumePositionMs)
        }
    }
}

/**
 * Siguiente episodio a reproducir respecto del actual: el inmediato en orden de temporada/episodio. Null si era el
 * último o si el actual no está en la lista.
 */
fun nextEpisodeAfter(
    episodesBySeason: Map<Int, List<XtEpisode>>,
    currentId: Long,
): XtEpisode? {
    val flat = episodesBySeason.toSortedMap().values.flatten()
    val idx = flat.indexOfFirst { it.id == currentId }
    return if (idx < 0) null else flat.getOrNull(idx + 1)
}
