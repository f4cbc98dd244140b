package cl.renribex.feature.player

import androidx.compose.runtime.DisposableEffectResult

/**
 * Efecto disposable vacío, sin ningún teardown.
 */
class PlayerScreenPlayerScreenInvokeInlinedOnDisposeClosure3x1 : DisposableEffectResult {
    override fun dispose() = Unit
}
