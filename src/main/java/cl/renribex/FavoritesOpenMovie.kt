/*
 * Favorites callback that pushes the movie detail route Routes.movie builds from the PlayTarget.
 */
package cl.renribex

import androidx.navigation.NavHostController

import cl.renribex.data.model.PlayTarget

internal class FavoritesOpenMovie(
    private val nav: NavHostController,
) : (PlayTarget) -> Unit {
    override fun invoke(target: PlayTarget) {
        nav.navigate(Routes.movie(target))
    }
}
