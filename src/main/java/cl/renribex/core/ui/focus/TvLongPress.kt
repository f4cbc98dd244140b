package cl.renribex.core.ui.focus

import android.view.KeyEvent as NativeKeyEvent
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.onPreviewKeyEvent
import androidx.compose.ui.input.key.type

/**
 * A hold counts as long once the platform flags it or after this many auto-repeats, whichever
 * comes first.
 */
private const val LONG_PRESS_REPEATS = 10

@Suppress("DEPRECATION")
fun Modifier.onTvLongPress(onLongPress: () -> Unit): Modifier = composed {
    // Remembered per call site so one hold fires at most once; cleared by the matching key-up or
    // by the next press.
    val fired = remember { mutableStateOf(false) }
    onPreviewKeyEvent { event ->
        val keyCode = event.nativeKeyEvent.keyCode
        val isCenter = keyCode == NativeKeyEvent.KEYCODE_DPAD_CENTER ||
            keyCode == NativeKeyEvent.KEYCODE_ENTER ||
            keyCode == NativeKeyEvent.KEYCODE_NUMPAD_ENTER
        // Other keys pass through untouched so focus navigation keeps working.
        if (!isCenter) return@onPreviewKeyEvent false
        when (event.type) {
            KeyEventType.KeyDown -> {
                // Repeated key-downs are consumed so a held key does not re-trigger the click.
                if (event.nativeKeyEvent.repeatCount > 0) {
                    val longHold = event.nativeKeyEvent.isLongPress ||
                        event.nativeKeyEvent.repeatCount >= LONG_PRESS_REPEATS
                    // Later repeats in the same hold are consumed but do not call onLongPress
                    // again.
                    if (!fired.value && longHold) {
                        fired.value = true
                        onLongPress()
                    }
                    true
                } else {
                    // The first key-down is not consumed, so the normal click path still sees it.
                    // It also starts a new press, so a flag left by a release delivered elsewhere
                    // does not swallow this press's key-up.
                    fired.value = false
                    false
                }
            }
            KeyEventType.KeyUp -> {
                // Swallow the release that ends a long press.
                if (fired.value) {
                    fired.value = false
                    true
                } else {
                    false
                }
            }
            else -> false
        }
    }
}
