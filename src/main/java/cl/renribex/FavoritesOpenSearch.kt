package cl.renribex

import androidx.navigation.NavHostController

internal class FavoritesOpenSearch(private val nav: NavHostController) : Function0<Unit> {
    override fun invoke() {
        nav.navigateTopLevel("search")
    }
}
