/*
 * Effect block for home that asks the session repository to refresh missing account info through
 * the authenticator. A true result expires the session and redirects to login.
 */
package cl.renribex

import androidx.navigation.NavHostController
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class HomeAccountInfoRefresh(
    private val container: AppContainer,
    private val nav: NavHostController,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // Si devuelve true, la sesión se da por expirada y se vuelve a login.
        if (container.sessionRepository.refreshAccountInfoIfMissing(container.authenticator)) {
            container.sessionRepository.expire()
            // Navigation is switched to the main dispatcher, where NavController calls must run.
            withContext(Dispatchers.Main) {
                nav.navigate("login") {
                    popUpTo("home") {
                        inclusive = true
                    }
                }
            }
        }
    }
}
