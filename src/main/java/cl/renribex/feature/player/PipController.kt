package cl.renribex.feature.player

import android.annotation.SuppressLint
import android.app.Activity
import android.app.PictureInPictureParams
import android.os.Build
import android.util.Rational
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf

/**
 * Controlador singleton de PiP.
 *
 * - [allowed]: si es true, el host puede llamar [enter].
 * - [inPip]: estado observable que la UI usa para colapsar controles.
 */
object PipController {
    @Volatile var allowed: Boolean = false

    /** Indica si la app está actualmente en Picture-in-Picture. */
    val inPip: MutableState<Boolean> = mutableStateOf(false)

    val supported: Boolean get() = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O

    /**
     * Solicita entrar en PiP con ratio 16:9 si está permitido.
     * @return `true` si la entrada fue aceptada por el sistema.
     */
    // [supported] garantiza API 26 antes de usar PictureInPictureParams.
    @SuppressLint("NewApi")
    fun enter(activity: Activity?): Boolean {
        if (activity == null || !supported || !allowed) return false
        return runCatching {
            val params = PictureInPictureParams.Builder()
                .setAspectRatio(Rational(16, 9))
                .build()
            activity.enterPictureInPictureMode(params)
        }.getOrDefault(false)
    }
}
