/*
 * Lays out the login form as a single column: a title and subtitle, the username field, the
 * password field with a visibility button beside it, an error line, the remember-me row, the
 * submit button and, when the state says so, a notice that the session cannot be saved. Every
 * control reads the observed LoginState, so each state change the view model publishes recomposes
 * the form. Every interactive control is disabled while isLoading is true. Edits and toggles go to
 * small action objects that call LoginViewModel. Focus callbacks record the focused control in
 * focusIndex: 0 username, 1 password, 2 eye button, 3 remember-me, 4 submit.
 */
package cl.renribex.feature.login

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.text.font.FontWeight
import cl.renribex.core.ui.theme.mtOnSurface
import cl.renribex.feature.login.components.LoginErrorText
import cl.renribex.feature.login.components.LoginSubmitButton
import cl.renribex.feature.login.components.LoginTextField
import cl.renribex.feature.login.components.PasswordVisibilityButton
import cl.renribex.feature.login.components.RememberMeRow
import cl.renribex.feature.login.components.PasswordIcon
import cl.renribex.feature.login.components.UsernameIcon

/**
 * The FocusRequesters and focusIndex are owned by the caller; this form attaches the requesters to
 * its controls and writes focusIndex but never reads it.
 */
internal class LoginFormContent(
    private val metrics: LoginMetrics,
    private val viewModel: LoginViewModel,
    private val usernameFocus: FocusRequester,
    private val rememberFocus: FocusRequester,
    private val buttonFocus: FocusRequester,
    private val state: State<LoginState>,
    private val passwordFocus: FocusRequester,
    private val focusIndex: MutableState<Int>,
    private val eyeFocus: FocusRequester,
) {
    /**
     * Reading state.value here subscribes this composable to the state, so any LoginState change
     * recomposes the whole form.
     */
    @Composable
    operator fun invoke() {
        // Children stack from the top with no automatic spacing; every gap comes from an explicit
        // Spacer sized by the metrics.
        Column(modifier = Modifier, verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
            // --- Header ---
            Text(
                text = "Bienvenido",
                style = MaterialTheme.typography.headlineMedium.copy(
                    fontSize = metrics.textTitle,
                    fontWeight = FontWeight.Bold,
                ),
                color = mtOnSurface,
            )
            Spacer(Modifier.height(metrics.gapTiny))
            // The subtitle uses the label text size at 60 percent opacity, so it reads as
            // secondary to the bold title.
            Text(
                text = "Ingresa tus credenciales para continuar",
                style = MaterialTheme.typography.bodyMedium.copy(
                    fontSize = metrics.textLabel,
                ),
                color = mtOnSurface.copy(alpha = 0.6f),
            )
            // The larger gap separates the header from the username field, which passes
            // passwordVisible true and no toggle, so its text is always shown in plain form.
            Spacer(Modifier.height(metrics.gapLarge))

            // --- Username Field ---
            LoginTextField(
                value = state.value.username,
                onValueChange = UsernameChangeHandler(viewModel),
                label = "Nombre de usuario",
                icon = UsernameIcon,
                isPassword = false,
                passwordVisible = true,
                onToggleVisibility = null,
                enabled = !state.value.isLoading,
                focusRequester = usernameFocus,
                rightRequester = null,
                onNextField = remember { FocusPasswordFieldAction(passwordFocus) },
                onFocused = remember { UsernameFocusedAction(focusIndex) },
                fieldHeight = metrics.fieldHeight,
                corner = metrics.fieldCorner,
                textSize = metrics.textBody,
            )
            // Focus callbacks are wrapped in remember and keep one instance across recompositions,
            // while the change handlers are built anew on each pass.
            Spacer(Modifier.height(metrics.gapSmall))

            // --- Password Field + Eye ---
            Row(
                modifier = Modifier.fillMaxWidth(),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.Start,
            ) {
                // weight(1f) gives the password field all the row width left after the gap and the
                // eye button; rightRequester points to the eye button, and the next-field action
                // does nothing.
                LoginTextField(
                    modifier = Modifier.weight(1f),
                    value = state.value.password,
                    onValueChange = PasswordChangeHandler(viewModel),
                    label = "Contraseña",
                    icon = PasswordIcon,
                    isPassword = true,
                    passwordVisible = state.value.passwordVisible,
                    onToggleVisibility = PasswordFieldVisibilityAction(viewModel),
                    focusRequester = passwordFocus,
                    rightRequester = eyeFocus,
                    enabled = !state.value.isLoading,
                    onNextField = PasswordNextFieldNoOp,
                    onFocused = remember { PasswordFocusedAction(focusIndex) },
                    fieldHeight = metrics.fieldHeight,
                    corner = metrics.fieldCorner,
                    textSize = metrics.textBody,
                )
                // A small gap keeps the eye button apart from the field.
                Spacer(Modifier.width(metrics.gapTiny))
                // The button is sized by fieldHeight so it lines up with the field, and
                // leftRequester points back to the password field, mirroring the field's
                // rightRequester; both controls flip the same passwordVisible flag.
                PasswordVisibilityButton(
                    visible = state.value.passwordVisible,
                    enabled = !state.value.isLoading,
                    onToggle = VisibilityButtonToggleAction(viewModel),
                    focusRequester = eyeFocus,
                    leftRequester = passwordFocus,
                    onFocused = remember { VisibilityButtonFocusedAction(focusIndex) },
                    size = metrics.fieldHeight,
                )
            }
            // The error line follows; when there is no error, LoginErrorText receives a null
            // message.
            Spacer(Modifier.height(metrics.gapSmall))

            // --- Error Text ---
            LoginErrorText(
                message = state.value.error?.message,
                textSize = metrics.textError,
            )
            // A small gap separates the error line from the remember-me row.
            Spacer(Modifier.height(metrics.gapTiny))

            // --- Remember Me ---
            RememberMeRow(
                checked = state.value.rememberMe,
                enabled = !state.value.isLoading,
                onToggle = RememberMeToggleAction(viewModel),
                focusRequester = rememberFocus,
                textSize = metrics.textBody,
                onFocused = remember { RememberMeFocusedAction(focusIndex) },
            )

            // The medium gap sets the submit button apart from the options above it.
            Spacer(Modifier.height(metrics.gapMedium))

            // --- Submit Button ---
            val isSubmitEnabled = !state.value.isLoading
            // isLoading drives both the button's loading display and its disabled state, so the
            // button cannot be pressed while loading.
            LoginSubmitButton(
                isLoading = state.value.isLoading,
                enabled = isSubmitEnabled,
                onClick = SubmitLoginAction(viewModel),
                focusRequester = buttonFocus,
                buttonHeight = metrics.buttonHeight,
                corner = metrics.buttonCorner,
                textSize = metrics.textBody,
                onFocused = remember { SubmitButtonFocusedAction(focusIndex) },
            )

            // --- Info Text (Remember Available) ---
            if (state.value.rememberAvailable == false) {
                // Shown only when rememberAvailable equals false; any other value hides both this
                // spacer and the notice.
                Spacer(Modifier.height(metrics.gapTiny))
                // The notice uses the error text size at 50 percent opacity, dimmer than the
                // subtitle.
                Text(
                    text = "Este dispositivo no permite guardar la sesión",
                    style = MaterialTheme.typography.bodyMedium.copy(
                        fontSize = metrics.textError,
                    ),
                    color = mtOnSurface.copy(alpha = 0.5f),
                )
            }
        }
    }
}
