/*
 * Gives every episode row the same null content type; the items[index] read only makes an
 * out-of-range index throw before null is returned.
 */
package cl.renribex.feature.series

import cl.renribex.data.xtream.XtEpisode

/** Sin tipo de contenido por episodio; solo se accede al elemento del índice. */
class SeriesScreenIndexedContentType(
        private val items: List<XtEpisode>,
) : (Int) -> Any? {

    override fun invoke(index: Int): Any? {
        items[index]
        return null
    }
}
