/*
 * No-argument callback that, when invoked, sets the shared Compose state to the string "history".
 */
package cl.renribex.feature.settings

import androidx.compose.runtime.MutableState

internal class SettingsMobileClearHistoryClick(
    private val pendingClear: MutableState<String>
) : () -> Unit {
    override fun invoke() {
        pendingClear.value = "history"
    }
}
