package cl.renribex

import androidx.navigation.NavHostController

internal class AppNavHostAppNavHostClosure3x3x22x3(
    private val nav: NavHostController,
) : Function0<Unit> {
    override fun invoke() {
        nav.navigateTopLevel("search")
    }
}
