package cl.renribex.feature.login.components

import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.key

// The Android key code is packed into the upper 32 bits of the Compose key value.
fun KeyEvent.androidKeyCode(): Int = (this.key.keyCode ushr 32).toInt()
