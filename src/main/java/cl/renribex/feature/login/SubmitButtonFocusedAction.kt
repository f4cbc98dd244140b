/*
 * Records index 4, the submit button, as the focused login control.
 */
package cl.renribex.feature.login

import androidx.compose.runtime.MutableState

internal class SubmitButtonFocusedAction(
    private val focusIndex: MutableState<Int>,
) : () -> Unit {
    override fun invoke() {
        focusIndex.value = 4
    }
}
