/*
 * Composable wrapper that draws the login logo at the width and height taken from the login
 * metrics.
 */
package cl.renribex.feature.login

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.runtime.Composable
import cl.renribex.feature.login.components.LoginLogo

internal class LoginLogoContent(
    private val metrics: LoginMetrics,
) {
    @Composable
    operator fun invoke(scope: AnimatedVisibilityScope) {
        LoginLogo(
            width = metrics.logoWidth,
            height = metrics.logoHeight,
        )
    }
}
