package cl.renribex.feature.settings

import androidx.compose.runtime.MutableState

internal class SettingsScreenSettingsScreenClosure5x1x1x3x1(
    private val pendingClear: MutableState<String>
) : () -> Unit {
    override fun invoke() {
        pendingClear.value = "history"
    }
}
