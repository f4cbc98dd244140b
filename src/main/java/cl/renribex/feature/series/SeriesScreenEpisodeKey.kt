/*
 * Keys indexed episode rows by episode id alone and ignores the index, so ids must be unique
 * within one list.
 */
package cl.renribex.feature.series

import cl.renribex.data.xtream.XtEpisode

/** Clave estable por episodio. */
internal object SeriesScreenEpisodeKey : (Int, XtEpisode) -> Any {

    override fun invoke(index: Int, episode: XtEpisode): Any = episode.id
}
