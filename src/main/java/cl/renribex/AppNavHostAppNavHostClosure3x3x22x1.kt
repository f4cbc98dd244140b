package cl.renribex

import androidx.navigation.NavHostController

import kotlinx.coroutines.CoroutineScope

internal class AppNavHostAppNavHostClosure3x3x22x1(
    private val nav: NavHostController,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(p1: CoroutineScope) {
        nav.popBackStack()
    }
}
