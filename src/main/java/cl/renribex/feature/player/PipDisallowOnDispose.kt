/*
 * A DisposableEffectResult that sets PipController.allowed to false when disposed.
 */
package cl.renribex.feature.player

import androidx.compose.runtime.DisposableEffectResult

class PipDisallowOnDispose : DisposableEffectResult {
    override fun dispose() {
        PipController.allowed = false
    }
}
