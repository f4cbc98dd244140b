package cl.renribex.feature.login

import androidx.compose.runtime.MutableState

internal class LoginScreenLoginScreenClosure5x1x3x1x1x4x4x1(
    private val focusIndex: MutableState<Int>,
) : () -> Unit {
    override fun invoke() {
        focusIndex.value = 1
    }
}
