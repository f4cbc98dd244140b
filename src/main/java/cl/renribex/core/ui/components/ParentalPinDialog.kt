/*
 * Shows a full-screen dimming layer with a centered card that collects a fixed-length numeric PIN,
 * either from hardware number keys or from an on-screen keypad. Both input paths call the same
 * addDigit and removeDigit helpers, which edit one digits string held in state keyed on resetKey.
 * When the last digit arrives, the buffer clears before onPinComplete receives the full PIN. Back
 * and Cancelar both call onDismiss. PinKey draws each focusable keypad button, and CamBadge is a
 * separate small label.
 */
package cl.renribex.core.ui.components

import android.view.KeyEvent
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Lock
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.withFrameNanos
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.InputMode
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.onPreviewKeyEvent
import androidx.compose.ui.input.key.type
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalInputModeManager
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import cl.renribex.core.ui.focus.trapFocus
import cl.renribex.core.ui.focus.tvFocusable
import cl.renribex.core.ui.theme.MtAccent
import cl.renribex.core.ui.theme.MtBackground
import cl.renribex.core.ui.theme.MtOnSurface
import cl.renribex.core.ui.theme.MtOnSurfaceVariant
import cl.renribex.core.ui.theme.MtOutline
import cl.renribex.core.ui.theme.MtPrimary
import cl.renribex.core.ui.theme.MtSurfaceHigh
import cl.renribex.core.ui.theme.MtSurfaceHigher
import cl.renribex.feature.login.components.androidKeyCode

/**
 * Overlay de PIN parental dibujado directamente sobre el contenido, sin Popup.
 *
 * Las teclas numericas y de borrado se capturan en la tarjeta del overlay; la
 * capa de fondo consume los toques para que no lleguen al contenido de detras.
 */
@Composable
fun ParentalPinDialog(
    title: String,
    message: String,
    error: String?,
    resetKey: Any,
    onPinComplete: (String) -> Unit,
    onDismiss: () -> Unit,
    pinLength: Int = 4,
) {
    // Remembered per resetKey, so passing a new resetKey (for example after a rejected PIN)
    // rebuilds the state with an empty string, while ordinary recompositions keep the digits typed
    // so far.
    var digits by remember(resetKey) { mutableStateOf("") }
    val keyboardFocus = remember { FocusRequester() }
    val inputMode = LocalInputModeManager.current.inputMode

    // Ignores input once the buffer is full. With pinLength 4 and "123" entered, adding '4' gives
    // "1234", empties digits and passes "1234" to onPinComplete, so the dots reset at once and the
    // next key starts a new PIN.
    fun addDigit(d: Char) {
        if (digits.length >= pinLength) return
        val next = digits + d
        if (next.length == pinLength) {
            digits = ""
            onPinComplete(next)
        } else {
            digits = next
        }
    }
    // dropLast on an empty string returns an empty string, so Borrar with nothing entered has no
    // effect.
    fun removeDigit() { digits = digits.dropLast(1) }

    // En modo teclado, pasa el foco a la primera tecla del teclado numerico;
    // con D-pad el foco queda libre para la navegacion.
    LaunchedEffect(inputMode) {
        withFrameNanos { }   // espera un frame para que el overlay este montado antes de pedir foco
        if (inputMode == InputMode.Keyboard) {
            // runCatching absorbs the exception requestFocus throws when the requester is not yet
            // attached to a node, so a missed focus request cannot crash the overlay. Because the
            // effect is keyed on inputMode, it runs again whenever the mode changes.
            runCatching { keyboardFocus.requestFocus() }
        }
    }
    // Atras = Cancelar.
    BackHandler(onBack = onDismiss)

    // Capa a pantalla completa que oscurece el contenido de detras.
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(Color(0xCC000000))
            .pointerInput(Unit) {
                // Consume los toques para que no lleguen al contenido de detras.
                detectTapGestures(onTap = { })
            },
        contentAlignment = Alignment.Center,
    ) {
        // The card catches key events before its focused children do, so number keys type digits
        // no matter which keypad button holds focus.
        Column(
            modifier = Modifier
                .trapFocus()   // atrapa el foco de teclas para el mando
                .clip(RoundedCornerShape(16.dp))
                .background(MtSurfaceHigh)
                .onPreviewKeyEvent { keyEvent ->
                    if (keyEvent.type != KeyEventType.KeyDown) return@onPreviewKeyEvent false
                    // Only KeyDown reaches here, so one press counts once rather than on both down
                    // and up. KEYCODE_0 to KEYCODE_9 are consecutive, so KEYCODE_7 minus KEYCODE_0
                    // is 7, and '0' + 7 is '7'. Returning true consumes the event.
                    when (val code = keyEvent.androidKeyCode()) {
                        in KeyEvent.KEYCODE_0..KeyEvent.KEYCODE_9 -> { addDigit(('0' + (code - KeyEvent.KEYCODE_0))); true }
                        // KEYCODE_DEL is the backspace key and removes the last digit, the same as
                        // the Borrar button.
                        KeyEvent.KEYCODE_DEL -> { removeDigit(); true }
                        else -> false   // flechas/OK/Atras -> foco y boton Atras
                    }
                }
                .padding(horizontal = 24.dp, vertical = 20.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            Icon(
                imageVector = Icons.Filled.Lock,
                contentDescription = null,
                modifier = Modifier.size(28.dp),
                tint = MtAccent,
            )
            Spacer(Modifier.height(8.dp))
            Text(title, color = MtOnSurface, fontSize = 18.sp, fontWeight = FontWeight.Bold, textAlign = TextAlign.Center)
            Spacer(Modifier.height(4.dp))
            Text(message, color = MtOnSurfaceVariant, fontSize = 13.sp, textAlign = TextAlign.Center)
            Spacer(Modifier.height(16.dp))

            // Draws one dot per PIN position, filled for each digit already entered. For example,
            // with 2 of 4 digits entered, the dots at i = 0 and 1 use the accent color and those
            // at 2 and 3 use the outline color.
            Row(horizontalArrangement = Arrangement.spacedBy(14.dp)) {
                repeat(pinLength) { i ->
                    Box(
                        modifier = Modifier
                            .size(14.dp)
                            .clip(CircleShape)
                            .background(if (i < digits.length) MtAccent else MtOutline),
                    )
                }
            }
            // The fixed 28dp height keeps the keypad from shifting when the error text appears or
            // disappears.
            Box(modifier = Modifier.height(28.dp), contentAlignment = Alignment.Center) {
                if (error != null) Text(error, color = MtPrimary, fontSize = 13.sp, fontWeight = FontWeight.SemiBold, textAlign = TextAlign.Center)
            }

            // Builds a 3x3 grid from the strings "123", "456" and "789". Only key "1", at r == 0
            // and c == 0, carries keyboardFocus, which is the target of the LaunchedEffect focus
            // request.
            Column(verticalArrangement = Arrangement.spacedBy(10.dp), horizontalAlignment = Alignment.Start) {
                listOf("123", "456", "789").forEachIndexed { r, row ->
                    Row(horizontalArrangement = Arrangement.spacedBy(10.dp)) {
                        row.forEachIndexed { c, ch ->
                            PinKey(
                                label = ch.toString(),
                                onClick = { addDigit(ch) },
                                modifier = if (r == 0 && c == 0) Modifier.focusRequester(keyboardFocus) else Modifier,
                            )
                        }
                    }
                }
                // The bottom row puts 0 between Cancelar and Borrar. Cancelar calls onDismiss, the
                // same as the back handler.
                Row(horizontalArrangement = Arrangement.spacedBy(10.dp)) {
                    PinKey("Cancelar", small = true, onClick = onDismiss)
                    PinKey("0", onClick = { addDigit('0') })
                    PinKey("Borrar", small = true, onClick = { removeDigit() })
                }
            }
        }
    }
}

@Composable
private fun PinKey(label: String, onClick: () -> Unit, modifier: Modifier = Modifier, small: Boolean = false) {
    // The interaction source is remembered per key so tvFocusable keeps its focus and press state
    // across recompositions.
    val source = remember { MutableInteractionSource() }
    // Every key is a fixed 72x52dp, and the same 10dp rounded shape is used for the focus border
    // and the fill.
    Box(
        modifier = modifier
            .width(72.dp)
            .height(52.dp)
            .tvFocusable(interactionSource = source, onClick = onClick, shape = RoundedCornerShape(10.dp), borderColor = MtAccent)
            .background(MtSurfaceHigher, RoundedCornerShape(10.dp)),
        contentAlignment = Alignment.Center,
    ) {
        // Labels passed with small = true (Cancelar and Borrar) use smaller, lighter text than the
        // digit keys.
        Text(
            text = label,
            color = if (small) MtOnSurfaceVariant else MtOnSurface,
            fontSize = if (small) 12.sp else 20.sp,
            fontWeight = if (small) FontWeight.Medium else FontWeight.Bold,
        )
    }
}

/**
 * Insignia pequena con el texto "CAM".
 */
@Composable
fun CamBadge(modifier: Modifier = Modifier) {
    // A rounded orange translucent pill with tight padding that fits the short label text.
    Box(
        modifier = modifier
            .clip(RoundedCornerShape(4.dp))
            .background(Color(0xE6FF9800))
            .padding(horizontal = 5.dp, vertical = 2.dp),
        contentAlignment = Alignment.TopStart,
    ) {
        Text(text = "CAM", color = MtBackground, fontSize = 9.sp, fontWeight = FontWeight.ExtraBold)
    }
}
