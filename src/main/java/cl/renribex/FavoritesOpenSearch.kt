/*
 * Favorites search callback: opens the search route with navigateTopLevel.
 */
package cl.renribex

import androidx.navigation.NavHostController

internal class FavoritesOpenSearch(private val nav: NavHostController) : () -> Unit {
    override fun invoke() {
        nav.navigateTopLevel("search")
    }
}
