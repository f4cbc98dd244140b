package cl.renribex

import androidx.navigation.NavHostController

internal class AppNavHostAppNavHostClosure3x3x2x4(
    private val nav: NavHostController,
) : () -> Unit {
    override fun invoke() {
        nav.navigateTopLevel("search")
    }
}
