package cl.renribex.feature.player

import androidx.compose.runtime.DisposableEffectResult

class PlayerScreenPlayerScreenInvokeInlinedOnDisposeClosure19x1x1 : DisposableEffectResult {
    override fun dispose() {
        PipController.allowed = false
    }
}
