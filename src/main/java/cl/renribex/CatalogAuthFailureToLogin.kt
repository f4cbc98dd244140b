package cl.renribex

import androidx.navigation.NavHostController

/** El servidor rechazó la sesión: se da por vencida y se vuelve a login. */
internal class CatalogAuthFailureToLogin(
    private val container: AppContainer,
    private val nav: NavHostController,
) : () -> Unit {
    override fun invoke() {
        container.sessionRepository.expire()
        nav.navigate("login") { popUpTo("home") { inclusive = true } }
    }
}
