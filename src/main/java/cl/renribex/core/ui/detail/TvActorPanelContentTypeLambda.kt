/*
 * Gives a null content type for every index of the panel's movie list.
 */
package cl.renribex.core.ui.detail

import cl.renribex.data.model.Movie

private class TvActorPanelContentTypeLambda(
    private val items: List<Movie>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        items[index]
        return null
    }
}
