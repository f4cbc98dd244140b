/*
 * Keys each lazy row item by its movie id for stable item identity.
 */
package cl.renribex.core.ui.detail

import cl.renribex.data.model.Movie

internal class MobilePosterRowKey(private val movies: List<Movie>) : (Int) -> Any {
    override fun invoke(index: Int): Any = movies[index].id
}
