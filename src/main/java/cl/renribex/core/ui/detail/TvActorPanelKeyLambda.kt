/*
 * Turns an (index, movie) key function into an index-only key lookup over items.
 */
package cl.renribex.core.ui.detail

import cl.renribex.data.model.Movie

private class TvActorPanelKeyLambda(
    private val key: (Int, Movie) -> Any,
    private val items: List<Movie>,
) : (Int) -> Any {
    override fun invoke(index: Int) = key(index, items[index])
}
