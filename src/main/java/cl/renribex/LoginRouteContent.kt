package cl.renribex

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import cl.renribex.feature.login.LoginScreen
import cl.renribex.feature.login.LoginViewModel
import cl.renribex.feature.login.LoginViewModelFactory

/**
 * Login destination content: builds the LoginViewModel and, once signed in, opens home and drops
 * the login entry from the back stack.
 */
internal fun LoginRouteContent(
    container: AppContainer,
    nav: NavHostController,
): @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit = {
    val vm: LoginViewModel = viewModel(
        factory = LoginViewModelFactory(
            container.authenticator,
            container.credentialStore,
            container.sessionRepository,
        ),
    )
    LoginScreen(vm) {
        nav.navigate("home") { popUpTo("login") { inclusive = true } }
    }
}
