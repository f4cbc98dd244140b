/*
 * Turns a key function that takes an index and an episode into one that takes only the index, by
 * looking up items[index] before calling it; an out-of-range index throws.
 */
package cl.renribex.feature.series

import cl.renribex.data.xtream.XtEpisode

/** Clave estable por episodio. */
class SeriesScreenIndexedKey(
        private val key: (Int?, XtEpisode?) -> Any?,
        private val items: List<XtEpisode>,
) : (Int) -> Any? {

    override fun invoke(index: Int): Any? = key(index, items[index])
}
