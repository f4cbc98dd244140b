/*
 * Records index 1, the password field, as the focused login control.
 */
package cl.renribex.feature.login

import androidx.compose.runtime.MutableState

internal class PasswordFocusedAction(
    private val focusIndex: MutableState<Int>,
) : () -> Unit {
    override fun invoke() {
        focusIndex.value = 1
    }
}
