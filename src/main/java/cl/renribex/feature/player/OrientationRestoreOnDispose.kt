package cl.renribex.feature.player

import android.app.Activity
import android.content.pm.ActivityInfo

import androidx.compose.runtime.DisposableEffectResult

class OrientationRestoreOnDispose(private val activity: Activity) : DisposableEffectResult {
    override fun dispose() {
        // Durante un cambio de canal (PlayerHandoff.switchingChannel) se
        // conserva la orientación y sólo se limpia la marca; en un cierre
        // real se devuelve el control de la orientación al sistema.
        if (PlayerHandoff.switchingChannel) {
            PlayerHandoff.switchingChannel = false
        } else {
            activity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
        }
    }
}
