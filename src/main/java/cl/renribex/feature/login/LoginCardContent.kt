/*
 * Composable wrapper that puts the login form inside a card surface whose width and corner radius
 * come from the login metrics. It passes the view model, the login state, every focus requester
 * and the shared focus index to LoginFormContent unchanged. A new form object is built each time
 * the card content composes.
 */
package cl.renribex.feature.login

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.focus.FocusRequester
import cl.renribex.feature.login.components.LoginCardSurface

/**
 * Holds everything the form needs, so the card can be invoked with only an animation scope.
 */
internal class LoginCardContent(
    private val metrics: LoginMetrics,
    private val viewModel: LoginViewModel,
    private val usernameFocus: FocusRequester,
    private val rememberFocus: FocusRequester,
    private val buttonFocus: FocusRequester,
    private val state: State<LoginState>,
    private val passwordFocus: FocusRequester,
    private val focusIndex: MutableState<Int>,
    private val eyeFocus: FocusRequester
) {
    @Composable
    operator fun invoke(scope: AnimatedVisibilityScope) {
        // Card surface wrapping the login form content
        LoginCardSurface(
            metrics.cardWidth,
            metrics.cardCorner,
            content = { LoginFormContent(metrics, viewModel, usernameFocus, rememberFocus, buttonFocus, state, passwordFocus, focusIndex, eyeFocus)() },
        )
    }
}
