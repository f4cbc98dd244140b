package cl.renribex.feature.player

import androidx.compose.runtime.DisposableEffectResult

/**
 * Efecto disposable vacío, sin ningún teardown.
 */
class OrientationNoOpOnDispose : DisposableEffectResult {
    override fun dispose() = Unit
}
