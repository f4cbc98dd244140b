/*
 * Keys each panel movie by its id and ignores the index.
 */
package cl.renribex.core.ui.detail

import cl.renribex.data.model.Movie

private object TvActorPanelMovieKey : (Int, Movie) -> Any {
    override fun invoke(index: Int, m: Movie) = m.id
}
