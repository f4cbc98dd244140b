package cl.renribex.feature.login

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.compose.runtime.internal.composableLambda
import androidx.compose.ui.focus.FocusRequester
import cl.renribex.feature.login.components.LoginCardSurface_pBklqvs

internal class LoginScreenLoginScreenClosure5x1x3(
    private val metrics: LoginMetrics,
    private val viewModel: LoginViewModel,
    private val usernameFocus: FocusRequester,
    private val rememberFocus: FocusRequester,
    private val buttonFocus: FocusRequester,
    private val state: State<LoginState>,
    private val passwordFocus: FocusRequester,
    private val focusIndex: MutableState<Int>,
    private val eyeFocus: FocusRequester
) : (AnimatedVisibilityScope, Composer, Int) -> Unit {
    override fun invoke(scope: AnimatedVisibilityScope, composer: Composer, changed: Int) {
        if (isTraceInProgress()) {
            traceEventStart(1008729956, changed, -1, "cl.renribex.feature.login.LoginScreen.<anonymous>.<anonymous>.<anonymous> (LoginScreen.kt:206)")
        }
        // Card surface wrapping the login form content
        LoginCardSurface_pBklqvs(
            metrics.getCardWidth_D9Ej5fM(),
            metrics.getCardCorner_D9Ej5fM(),
            null,
            composableLambda(composer, -1981204728, true, LoginScreenLoginScreenClosure5x1x3x1(metrics, viewModel, usernameFocus, rememberFocus, buttonFocus, state, passwordFocus, focusIndex, eyeFocus)),
            composer,
            3072,
            4
        )
        if (isTraceInProgress()) {
            traceEventEnd()
        }
    }
}
