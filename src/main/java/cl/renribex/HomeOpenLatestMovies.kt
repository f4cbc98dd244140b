/*
 * Opens the movie catalog as a top-level destination, preset to the "recent" section.
 */
package cl.renribex

import androidx.navigation.NavHostController
import cl.renribex.data.model.PlayKind

internal class HomeOpenLatestMovies(
    private val nav: NavHostController,
) : () -> Unit {
    override fun invoke() {
        nav.navigateTopLevel(Routes.catalog(PlayKind.MOVIE, section = "recent"))
    }
}
