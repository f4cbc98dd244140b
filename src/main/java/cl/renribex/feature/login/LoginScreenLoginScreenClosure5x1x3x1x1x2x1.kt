package cl.renribex.feature.login

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.ui.focus.FocusRequester

internal class LoginScreenLoginScreenClosure5x1x3x1x1x2x1(
    private val scope: ColumnScope,
    private val passwordFocus: FocusRequester,
) : () -> Unit {
    override fun invoke() {
        // Focus request failures are ignored.
        runCatching {
            passwordFocus.requestFocus()
        }
    }
}
