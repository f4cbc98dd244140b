/*
 * Forwards a tapped top-movie card's PlayTarget, which may be null, to onCardClick.
 */
package cl.renribex.feature.home

import cl.renribex.data.model.Movie
import cl.renribex.data.model.PlayTarget

internal class CompactHomeTopMovieClick(
    private val onCardClick: (PlayTarget?) -> Unit,
) : (Movie) -> Unit {
    override fun invoke(movie: Movie) = onCardClick(movie.target)
}
