/*
 * Draws the login screen's input row: a styled single-line text field plus a separate button that
 * shows or hides the password. The two are linked only through FocusRequesters: a password field
 * sends D-pad right to the button's requester, and the button sends D-pad left back to the field's
 * requester. The caller owns the visibility state; the field reads passwordVisible, the button
 * reads visible, and both change it only through the toggle callbacks. Each composable collects
 * focus from its own MutableInteractionSource, and that focus drives the animated border, fill and
 * tint colors.
 */
package cl.renribex.feature.login.components

import android.view.KeyEvent
import androidx.compose.animation.animateColorAsState
import androidx.compose.animation.core.animateDpAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsFocusedAsState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Visibility
import androidx.compose.material.icons.filled.VisibilityOff
import androidx.compose.material.icons.outlined.Lock
import androidx.compose.material.icons.outlined.Person
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.onPreviewKeyEvent
import androidx.compose.ui.input.key.type
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import cl.renribex.core.ui.theme.mtAccent
import cl.renribex.core.ui.theme.mtOnSurfaceVariant
import cl.renribex.core.ui.theme.mtOutline

/** Fondo de los campos del login. */
private val FieldBackground = Color(0xFF111D29)

/**
 * Icons a caller can pass as the icon argument of LoginTextField for the username and password
 * fields.
 */
val UsernameIcon = Icons.Outlined.Person
val PasswordIcon = Icons.Outlined.Lock

/**
 * Lays out a leading icon, a placeholder and a BasicTextField inside one bordered row. When
 * isPassword is true, the keyboard's Done action and the Enter or center keys call
 * onToggleVisibility instead of moving on. When it is false, the Next action calls onNextField.
 */
@Composable
fun LoginTextField(
    value: String,
    onValueChange: (String) -> Unit,
    label: String,
    icon: ImageVector,
    isPassword: Boolean,
    passwordVisible: Boolean,
    onToggleVisibility: (() -> Unit)?,
    enabled: Boolean,
    focusRequester: FocusRequester,
    rightRequester: FocusRequester?,
    onNextField: () -> Unit,
    onFocused: () -> Unit = {},
    modifier: Modifier = Modifier,
    fieldHeight: Dp,
    corner: Dp,
    textSize: TextUnit,
) {
    // This interaction source is also handed to BasicTextField, so focused tracks the inner text
    // field and not the row around it.
    val interactionSource = remember { MutableInteractionSource() }
    val focused by interactionSource.collectIsFocusedAsState()
    // Both border values animate over 180 ms. A focused field gets the accent color at 2.dp, and
    // an unfocused one gets the outline color at 1.dp.
    val borderColor by animateColorAsState(
        targetValue = if (focused) mtAccent else mtOutline,
        animationSpec = tween(180),
        label = "loginFieldBorder",
    )
    val borderWidth by animateDpAsState(
        targetValue = if (focused) 2.dp else 1.dp,
        animationSpec = tween(180),
        label = "loginFieldBorderWidth",
    )

    // The same shape is used for the background and the border, so the fill stays inside the
    // rounded border.
    val shape = RoundedCornerShape(corner)

    // Modifier order matters here: background and border are drawn at the full row size, and the
    // padding comes last so the content sits 14.dp inside the border.
    Row(
        modifier =
            modifier
                .fillMaxWidth()
                .height(fieldHeight)
                .background(FieldBackground, shape)
                .border(width = borderWidth, color = borderColor, shape = shape)
                .padding(horizontal = 14.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The icon is decorative, so contentDescription is null; its tint switches to the accent
        // color while the field has focus.
        Icon(
            imageVector = icon,
            contentDescription = null,
            modifier = Modifier.size(22.dp),
            tint = if (focused) mtAccent else mtOnSurfaceVariant,
        )
        Spacer(Modifier.width(10.dp))
        // weight(1f) gives the text area all the width left after the 22.dp icon and the 10.dp
        // spacer.
        Box(modifier = Modifier.weight(1f), contentAlignment = Alignment.CenterStart) {
            // BasicTextField draws no placeholder, so the label is stacked beneath it in the same
            // Box. It is shown only while value is empty and disappears once the first character
            // is typed.
            if (value.isEmpty()) {
                Text(
                    text = label,
                    maxLines = 1,
                    style =
                        MaterialTheme.typography.bodyLarge.copy(
                            color = mtOnSurfaceVariant.copy(alpha = 0.7f),
                            fontSize = textSize,
                        ),
                )
            }
            BasicTextField(
                value = value,
                onValueChange = onValueChange,
                textStyle =
                    TextStyle(
                        color = Color.White,
                        fontSize = textSize,
                        fontWeight = FontWeight.Normal,
                    ),
                cursorBrush = SolidColor(mtAccent),
                keyboardOptions =
                    KeyboardOptions(
                        keyboardType = if (isPassword) KeyboardType.Password else KeyboardType.Text,
                        imeAction = if (isPassword) ImeAction.Done else ImeAction.Next,
                    ),
                keyboardActions =
                    KeyboardActions(
                        onDone = { if (isPassword) onToggleVisibility?.invoke() },
                        onNext = { onNextField() },
                    ),
                visualTransformation =
                    if (isPassword && !passwordVisible) {
                        // Characters are masked only when the field is a password field and
                        // passwordVisible is false; a text field ignores passwordVisible.
                        PasswordVisualTransformation()
                    } else {
                        VisualTransformation.None
                    },
                singleLine = true,
                enabled = enabled,
                interactionSource = interactionSource,
                modifier =
                    Modifier
                        .fillMaxWidth()
                        .focusRequester(focusRequester)
                        .onFocusChanged { if (it.isFocused) onFocused() }
                        .onPreviewKeyEvent { event ->
                            if (!enabled || event.type != KeyEventType.KeyDown) return@onPreviewKeyEvent false
                            // Only KeyDown events are examined, and a disabled field passes every
                            // key through. Returning true consumes the event before the text field
                            // sees it.
                            when (event.androidKeyCode()) {
                                // D-pad right jumps to the eye button only for a password field
                                // that has a rightRequester. In every other case it falls through
                                // to false, so the text field handles the key normally, for
                                // example by moving the cursor.
                                KeyEvent.KEYCODE_DPAD_RIGHT -> {
                                    if (isPassword && rightRequester != null) {
                                        rightRequester.requestFocus()
                                        return@onPreviewKeyEvent true
                                    }
                                }

                                // For a password field, any of the three confirm keys toggles
                                // visibility and is consumed. For a text field, these keys fall
                                // through unhandled.
                                KeyEvent.KEYCODE_ENTER,
                                KeyEvent.KEYCODE_DPAD_CENTER,
                                KeyEvent.KEYCODE_NUMPAD_ENTER,
                                -> {
                                    if (isPassword) {
                                        onToggleVisibility?.invoke()
                                        return@onPreviewKeyEvent true
                                    }
                                }
                                else -> {}
                            }
                            // Returning false leaves the event to the text field's normal key
                            // handling.
                            false
                        },
            )
        }
    }
}

/**
 * Botón para mostrar u ocultar la contraseña; con D-pad izquierda devuelve el foco al campo.
 */
@Composable
fun PasswordVisibilityButton(
    visible: Boolean,
    enabled: Boolean,
    onToggle: () -> Unit,
    focusRequester: FocusRequester,
    leftRequester: FocusRequester,
    onFocused: () -> Unit = {},
    size: Dp,
    modifier: Modifier = Modifier,
) {
    // This source is passed to clickable, which makes the Box focusable and reports its focus
    // here; that focus drives the effect, the fill and the tint below.
    val interaction = remember { MutableInteractionSource() }
    val focused by interaction.collectIsFocusedAsState()
    // Con el foco en el ojo se oculta el teclado en pantalla.
    val keyboardController = LocalSoftwareKeyboardController.current
    // The effect is keyed on focused, so it restarts on every focus change but hides the soft
    // keyboard only when focus arrives. Nothing happens if no keyboard controller is available.
    LaunchedEffect(focused) {
        if (focused) keyboardController?.hide()
    }
    // A focused button gets an 18% alpha accent fill behind the icon; otherwise the fill is
    // transparent.
    val eyeFocusFill by animateColorAsState(
        targetValue = if (focused) mtAccent.copy(alpha = 0.18f) else Color.Transparent,
        animationSpec = tween(180),
        label = "loginEyeBg",
    )
    // focusRequester and the key handler sit before clickable, so they act on the focus target
    // that clickable creates. The 4.dp vertical padding comes after it and lies inside the
    // clickable area.
    Box(
        modifier =
            modifier
                .size(size)
                .background(eyeFocusFill, RoundedCornerShape(8.dp))
                .focusRequester(focusRequester)
                .onFocusChanged { if (it.isFocused) onFocused() }
                .onPreviewKeyEvent { event ->
                    if (event.type != KeyEventType.KeyDown) return@onPreviewKeyEvent false
                    // D-pad left always returns focus to leftRequester and consumes the key,
                    // whatever the value of enabled. Any other key returns false, so clickable can
                    // still handle it.
                    when (event.androidKeyCode()) {
                        KeyEvent.KEYCODE_DPAD_LEFT -> {
                            leftRequester.requestFocus()
                            return@onPreviewKeyEvent true
                        }
                        else -> {}
                    }
                    false
                }.clickable(
                    interactionSource = interaction,
                    indication = null,
                    enabled = enabled,
                    onClick = onToggle,
                ).padding(horizontal = 0.dp, vertical = 4.dp),
        contentAlignment = Alignment.Center,
    ) {
        // The icon shows the action a press will take: when the password is visible it shows
        // VisibilityOff with the hide description, and otherwise Visibility with the show
        // description.
        Icon(
            imageVector = if (visible) Icons.Filled.VisibilityOff else Icons.Filled.Visibility,
            contentDescription = if (visible) "Ocultar contraseña" else "Mostrar contraseña",
            modifier = Modifier.size(22.dp),
            tint = if (focused) mtAccent else mtOnSurfaceVariant,
        )
    }
}
