/*
 * Moves focus to the given password FocusRequester; LoginFormContent uses this as the username
 * field's next-field action.
 */
package cl.renribex.feature.login

import androidx.compose.ui.focus.FocusRequester

internal class FocusPasswordFieldAction(
    private val passwordFocus: FocusRequester,
) : () -> Unit {
    override fun invoke() {
        // Focus request failures are ignored.
        runCatching {
            passwordFocus.requestFocus()
        }
    }
}
