package cl.renribex

import androidx.navigation.NavHostController

internal class AppNavHostAppNavHostClosure3x3x19x3(
    private val nav: NavHostController,
) : () -> Unit {
    override fun invoke() {
        nav.popBackStack()
    }
}
