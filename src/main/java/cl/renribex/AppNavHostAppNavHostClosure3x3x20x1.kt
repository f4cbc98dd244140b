package cl.renribex

import androidx.navigation.NavHostController

import kotlinx.coroutines.CoroutineScope

internal class AppNavHostAppNavHostClosure3x3x20x1(
    private val nav: NavHostController,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        nav.popBackStack()
    }
}
