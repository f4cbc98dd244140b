/*
 * Reports its focus id as unfocused by calling onFocusChange with false when the owning disposable
 * effect is disposed. This happens when the effect leaves composition or its keys change.
 */
package cl.renribex.feature.home.components

import androidx.compose.runtime.DisposableEffectResult

private class FocusRegionDisposable(
    private val onFocusChange: (String, Boolean) -> Unit,
    private val focusId: String
) : DisposableEffectResult {

    override fun dispose() {
        onFocusChange(focusId, false)
    }
}
