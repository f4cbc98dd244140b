/*
 * Compose pieces for the login panel: a translucent rounded container, an animated error line, a
 * "Recordarme" checkbox row and a gradient submit button. None of them holds app state; callers
 * pass in checked, isLoading, enabled, sizes and callbacks, and react to onToggle and onClick. The
 * checkbox row and the button each keep a private MutableInteractionSource that is shared with
 * their clickable. The focus it reports drives their colors, the focus ring and a LaunchedEffect
 * that hides the software keyboard. Callers supply the FocusRequester instances, so they can move
 * focus to these controls, and they get onFocused each time one of them gains focus.
 */
package cl.renribex.feature.login.components

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.animateColorAsState
import androidx.compose.animation.core.animateDpAsState
import androidx.compose.animation.core.tween
import androidx.compose.animation.expandVertically
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.shrinkVertically
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsFocusedAsState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Check
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import cl.renribex.core.ui.theme.MtAccent
import cl.renribex.core.ui.theme.MtOnSurface
import cl.renribex.core.ui.theme.MtOnSurfaceVariant
import cl.renribex.core.ui.theme.MtOutline
import cl.renribex.core.ui.theme.MtPrimary

/** Fondo del panel de login, aplicado con transparencia. */
private val CardBackground = Color(0xFF060D16)
/**
 * Applied through copy in LoginCardSurface, so the card is 88% opaque and about 12% of what lies
 * behind it shows through.
 */
private const val CARD_ALPHA = 0.88f

/** Gradiente horizontal del botón primario. */
private val ButtonGradient =
    Brush.horizontalGradient(
        0f to Color(0xFFFF1A2D),
        1f to Color(0xFFE0001A),
    )

/**
 * Contenedor del panel de login: fondo translúcido, contorno sutil, radio y ancho dados
 * y padding fijo.
 */
@Composable
internal fun LoginCardSurface(
    width: Dp,
    corner: Dp,
    modifier: Modifier = Modifier,
    content: @Composable () -> Unit,
) {
    // One shape is used for both the fill and the outline, so the 1dp border follows the same
    // corners as the background.
    val shape = RoundedCornerShape(corner)
    // Modifier order matters: width comes first, so background and border span the full width, and
    // padding comes last, so the content sits 28dp in from the sides and 26dp from the top and
    // bottom, inside the border.
    Box(
        modifier =
            modifier
                .width(width)
                .background(CardBackground.copy(alpha = CARD_ALPHA), shape)
                .border(1.dp, MtOutline, shape)
                .padding(horizontal = 28.dp, vertical = 26.dp),
        contentAlignment = Alignment.TopStart,
    ) { content() }
}

/** Mensaje de error del panel, animado al aparecer/salir. */
@Composable
internal fun LoginErrorText(
    message: String?,
    textSize: TextUnit,
    modifier: Modifier = Modifier,
) {
    // Visibility depends only on message being non-null, so an empty string still counts as
    // visible and animates in as a blank line.
    AnimatedVisibility(
        visible = message != null,
        modifier = modifier,
        enter = fadeIn(tween(180)) + expandVertically(tween(180)),
        exit = fadeOut(tween(180)) + shrinkVertically(tween(180)),
    ) {
        // During the exit animation message is already null, so the text being faded and shrunk is
        // empty rather than the last message.
        Text(
            text = message.orEmpty(),
            style =
                MaterialTheme.typography.bodyMedium.copy(
                    color = MtPrimary,
                    fontSize = textSize,
                ),
        )
    }
}

/**
 * Checkbox "Recordarme" del panel. Al recibir el foco oculta el teclado en pantalla.
 */
@Composable
internal fun RememberMeRow(
    checked: Boolean,
    enabled: Boolean,
    onToggle: () -> Unit,
    focusRequester: FocusRequester,
    textSize: TextUnit,
    onFocused: () -> Unit = {},
    modifier: Modifier = Modifier,
) {
    // The same source is passed to clickable below, so collectIsFocusedAsState reports the focus
    // of the Row's clickable.
    val source = remember { MutableInteractionSource() }
    val isFocused by source.collectIsFocusedAsState()
    val keyboard = LocalSoftwareKeyboardController.current
    // Keyed on isFocused, so the effect restarts on every focus change but hides the keyboard only
    // when focus is gained; if no keyboard controller is available, nothing happens.
    LaunchedEffect(isFocused) { if (isFocused) keyboard?.hide() }
    // Checked wins over focus: checked and focused gives MtPrimary, unchecked and focused gives a
    // 20% accent tint, and unchecked and unfocused is transparent.
    val boxColor by animateColorAsState(
        targetValue = when {
            checked -> MtPrimary
            isFocused -> MtAccent.copy(alpha = 0.2f)
            else -> Color.Transparent
        },
        animationSpec = tween(180),
        label = "rememberBox",
    )
    val borderColor by animateColorAsState(
        targetValue = if (isFocused) MtAccent else MtOnSurfaceVariant,
        animationSpec = tween(180),
        label = "rememberBorder",
    )
    val boxShape = RoundedCornerShape(6.dp)
    // focusRequester and onFocusChanged come before clickable, so they attach to the focus target
    // that clickable creates. When enabled is false, the row can neither be toggled nor focused
    // through it.
    Row(
        modifier = modifier
            .focusRequester(focusRequester)
            .onFocusChanged { if (it.isFocused) onFocused() }
            .clickable(
                interactionSource = source,
                indication = null,
                enabled = enabled,
                onClick = onToggle,
            )
            // Área táctil del toggle un poco mayor.
            .padding(vertical = 4.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Box(
            modifier = Modifier
                .size(24.dp)
                .background(boxColor, boxShape)
                .border(
                    width = if (isFocused) 2.dp else 1.5.dp,
                    color = borderColor,
                    shape = boxShape,
                ),
            contentAlignment = Alignment.Center,
        ) {
            // The check mark is drawn only when checked, and with a null contentDescription the
            // icon itself is not announced.
            if (checked) {
                Icon(
                    imageVector = Icons.Filled.Check,
                    contentDescription = null,
                    modifier = Modifier.size(16.dp),
                    tint = MtOnSurface,
                )
            }
        }
        Spacer(Modifier.width(10.dp))
        // The label color follows focus as well, matching the box border.
        Text(
            text = "Recordarme",
            style = MaterialTheme.typography.bodyMedium.copy(
                color = if (isFocused) MtOnSurface else MtOnSurfaceVariant,
                fontSize = textSize,
            ),
        )
    }
}

/** Botón "INICIAR SESIÓN" del panel con degradado horizontal. */
@Composable
internal fun LoginSubmitButton(
    isLoading: Boolean,
    enabled: Boolean,
    onClick: () -> Unit,
    focusRequester: FocusRequester,
    buttonHeight: Dp,
    corner: Dp,
    textSize: TextUnit,
    onFocused: () -> Unit = {},
    modifier: Modifier = Modifier,
) {
    val source = remember { MutableInteractionSource() }
    val isFocused by source.collectIsFocusedAsState()
    val keyboard = LocalSoftwareKeyboardController.current
    LaunchedEffect(isFocused) { if (isFocused) keyboard?.hide() }
    val shape = RoundedCornerShape(corner)
    // Loading counts the same as disabled. The button is dimmed to 70% and its clickable is turned
    // off, so repeated taps cannot fire onClick while a request runs.
    val interactive = enabled && !isLoading
    // The ring grows from 0dp to 3dp over 180ms on focus and shrinks back on focus loss.
    val focusRing by animateDpAsState(
        targetValue = if (isFocused) 3.dp else 0.dp,
        animationSpec = tween(180),
        label = "submitRing",
    )
    Box(
        modifier =
            modifier
                .fillMaxWidth()
                .height(buttonHeight)
                .then(
                    if (focusRing > 0.dp) {
                        Modifier.border(focusRing, MtAccent, shape)
                    } else {
                        Modifier
                    }
                )
                .alpha(if (interactive) 1f else 0.7f)
                .background(ButtonGradient, shape)
                .focusRequester(focusRequester)
                .onFocusChanged { if (it.isFocused) onFocused() }
                .clickable(
                    interactionSource = source,
                    indication = null,
                    enabled = interactive,
                    onClick = onClick,
                ),
        contentAlignment = Alignment.Center,
    ) {
        // While loading, a 24dp spinner replaces the label and is centered in the caller-given
        // buttonHeight.
        if (isLoading) {
            CircularProgressIndicator(
                modifier = Modifier.size(24.dp),
                color = MtOnSurface,
                strokeWidth = 2.5.dp,
            )
        } else {
            // letterSpacing scales with textSize; for example, 16.sp times 0.06 gives 0.96.sp, and
            // the sp unit is kept.
            Text(
                text = "INICIAR SESIÓN",
                color = MtOnSurface,
                style =
                    MaterialTheme.typography.labelLarge.copy(
                        fontWeight = FontWeight.Bold,
                        fontSize = textSize,
                        letterSpacing = textSize * 0.06f,
                    ),
            )
        }
    }
}
