/*
 * Effect block that navigates to login and pops home inclusively, removing home and every entry
 * above it from the back stack.
 */
package cl.renribex

import androidx.navigation.NavHostController

import kotlinx.coroutines.CoroutineScope

/** Sin cuenta en sesión: vuelve a login. */
internal class CatalogNoSessionToLogin(
    private val nav: NavHostController,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        nav.navigate("login") { popUpTo("home") { inclusive = true } }
    }
}
