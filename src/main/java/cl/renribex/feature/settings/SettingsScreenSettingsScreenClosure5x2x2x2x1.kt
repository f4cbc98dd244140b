package cl.renribex.feature.settings

import androidx.compose.runtime.MutableState

internal class SettingsScreenSettingsScreenClosure5x2x2x2x1(private val pendingClear: MutableState<String>) : () -> Unit {
    override fun invoke() {
        pendingClear.value = "cache"
    }
}
