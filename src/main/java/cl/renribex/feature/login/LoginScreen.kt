/*
 * Shows the login form, reads its state from the view model, and calls onAuthenticated with the
 * username when the authenticated flag turns true. A logo and a card fade in only while no request
 * is loading. Focus moves through five fields in a fixed order when D-pad up, D-pad down or Tab is
 * pressed, and it wraps at both ends. The selection index and the state holder are passed to the
 * card, so it shares the same values. Focus starts on the username field with the keyboard hidden,
 * and Back only hides the keyboard while it is showing.
 */
package cl.renribex.feature.login

import android.view.KeyEvent
import androidx.activity.compose.BackHandler
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.fadeIn
import androidx.compose.animation.slideInVertically
import androidx.compose.animation.core.tween
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.ime
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.onPreviewKeyEvent
import androidx.compose.ui.input.key.type
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import cl.renribex.feature.login.components.LoginBackground
import cl.renribex.feature.login.components.LoginEdgeVignette
import cl.renribex.feature.login.components.androidKeyCode

@Composable
fun LoginScreen(
    viewModel: LoginViewModel,
    onAuthenticated: (String) -> Unit,
) {
    // The State object is kept as well as the delegated value, so it can be handed to
    // LoginCardContent whole.
    val stateDelegate = viewModel.state.collectAsStateWithLifecycle()
    val state by stateDelegate
    val keyboard = LocalSoftwareKeyboardController.current

    // Keyed on the flag, so the callback runs when it becomes true, not on every recomposition. It
    // runs again only if the flag goes false and then true.
    LaunchedEffect(state.authenticated) {
        if (state.authenticated) onAuthenticated(state.username)
    }

    val density = LocalDensity.current
    // This is the bottom keyboard inset in pixels, and any positive value counts as the keyboard
    // showing.
    val imeBottom = WindowInsets.ime.getBottom(density)
    val imeVisible = imeBottom > 0

    val usernameFocus = remember { FocusRequester() }
    val rememberFocus = remember { FocusRequester() }
    val loginFocus = remember { FocusRequester() }
    val passwordFocus = remember { FocusRequester() }
    val eyeFocus = remember { FocusRequester() }
    // The list order is the traversal order. The index into it is tracked separately from
    // whichever field actually holds focus.
    val focusOrder = listOf(usernameFocus, passwordFocus, eyeFocus, rememberFocus, loginFocus)
    // It starts at 0 to match the initial focus on the username field, and remember keeps it
    // across recompositions.
    val selectedIndexDelegate = remember { mutableStateOf(0) }
    var selectedIndex by selectedIndexDelegate

    LaunchedEffect(Unit) {
        // Wrapped because requestFocus throws if the requester is not yet attached to a node.
        runCatching { usernameFocus.requestFocus() }
        keyboard?.hide()
    }

    // It is enabled only while the keyboard shows, so otherwise Back reaches the other handlers.
    BackHandler(enabled = imeVisible) {
        keyboard?.hide()
    }

    BoxWithConstraints(
        modifier = Modifier
            .fillMaxSize()
            // D-pad up/down and Tab cycle focus through the form fields
            .onPreviewKeyEvent { event ->
                if (event.type != KeyEventType.KeyDown) return@onPreviewKeyEvent false
                when (event.androidKeyCode()) {
                    KeyEvent.KEYCODE_DPAD_UP -> {
                        if (!state.isLoading) {
                            // Adding the size before the modulo keeps the result non-negative.
                            // With 5 entries, going up from 0 gives (0-1+5)%5 = 4, the login
                            // entry.
                            selectedIndex = (selectedIndex - 1 + focusOrder.size) % focusOrder.size
                            runCatching { focusOrder[selectedIndex].requestFocus() }
                        }
                        // The key is consumed even while loading, so default focus handling cannot
                        // move focus during a request.
                        true
                    }
                    KeyEvent.KEYCODE_DPAD_DOWN,
                    KeyEvent.KEYCODE_TAB -> {
                        if (!state.isLoading) {
                            // Going down from 4 gives (4+1)%5 = 0, which wraps back to the
                            // username field.
                            selectedIndex = (selectedIndex + 1) % focusOrder.size
                            runCatching { focusOrder[selectedIndex].requestFocus() }
                        }
                        true
                    }
                    else -> false
                }
            },
    ) {
        // Sizes are derived from the available height in dp.
        val m = LoginMetrics.from(maxHeight.value)

        LoginBackground()
        LoginEdgeVignette()

        Column(
            modifier = Modifier.fillMaxSize(),
            horizontalAlignment = Alignment.CenterHorizontally,
            verticalArrangement = Arrangement.Center,
        ) {
            // It is hidden while loading and fades in over 180 ms once loading ends.
            AnimatedVisibility(
                visible = !state.isLoading,
                enter = fadeIn(tween(180)),
                content = { LoginLogoContent(m)(this) },
            )
            Spacer(Modifier.height(m.logoToCard))

            AnimatedVisibility(
                visible = !state.isLoading,
                enter = fadeIn(tween(180)) + slideInVertically(
                    animationSpec = tween(180),
                    initialOffsetY = LoginCardSlideOffset,
                ),
                content = {
                    LoginCardContent(
                        m,
                        viewModel,
                        usernameFocus,
                        rememberFocus,
                        loginFocus,
                        stateDelegate,
                        passwordFocus,
                        selectedIndexDelegate,
                        eyeFocus,
                    )(this)
                },
            )
        }
    }
}
