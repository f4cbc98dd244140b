/*
 * Effect block for favorites without an account: it pops one entry back instead of redirecting to
 * login.
 */
package cl.renribex

import androidx.navigation.NavHostController

import kotlinx.coroutines.CoroutineScope

internal class FavoritesNoSessionPopBack(
    private val nav: NavHostController,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        nav.popBackStack()
    }
}
