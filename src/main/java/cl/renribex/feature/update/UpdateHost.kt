/*
 * Draws the app-wide update prompt from the controller's state. UpdateHost collects the
 * controller's state and notice flows, asks for a check on first composition, shows each notice as
 * a Toast and passes ON_RESUME events to the controller. When there is a state, UpdateDialog draws
 * a full-screen scrim with a card. The card's body and primary button depend on the current phase,
 * and its buttons call back into update, later or openPermissionSettings. DialogButton is a
 * text-only focusable button, and the initial focus request can be attached to it.
 */
package cl.renribex.feature.update

import android.widget.Toast
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.withFrameNanos
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import cl.renribex.core.ui.focus.tvFocusable
import cl.renribex.core.ui.focus.trapFocus
import cl.renribex.core.ui.theme.mtAccent
import cl.renribex.core.ui.theme.mtOnSurface
import cl.renribex.core.ui.theme.mtOnSurfaceVariant
import cl.renribex.core.ui.theme.mtPrimary
import cl.renribex.core.ui.theme.mtSurfaceHigh

/**
 * Renderiza el diálogo de actualización encima de toda la app: comprueba al
 * arrancar y en ON_RESUME avisa al controlador para continuar la instalación.
 *
 * @param visible si es false no se muestra una actualización opcional. Una
 *   actualización OBLIGATORIA se pinta igual (ignora este valor).
 */
@Composable
fun UpdateHost(controller: UpdateController, visible: Boolean) {
    val context = LocalContext.current
    // A null state means there is no offer, and the host then draws nothing.
    val uiState by controller.state.collectAsState()
    val notice by controller.notice.collectAsState()

    // Comprobación al arrancar.
    LaunchedEffect(Unit) { controller.checkOnStart() }

    // Avisos puntuales: se muestran como Toast y se marcan como vistos.
    LaunchedEffect(notice) {
        // The effect is keyed on the notice value, so it runs again only when the value changes.
        // If an equal notice is emitted again, no second Toast appears.
        notice?.let {
            Toast.makeText(context, it, Toast.LENGTH_SHORT).show()
            // This is called after the Toast is shown, so the controller learns that the notice
            // was displayed.
            controller.noticeShown()
        }
    }

    // Al reanudar (p. ej. tras volver de Ajustes) continúa la instalación pendiente.
    val lifecycleOwner = LocalLifecycleOwner.current
    // The effect is keyed on the owner, so a new owner disposes the old observer before the new
    // one is registered.
    DisposableEffect(lifecycleOwner) {
        val observer = LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_RESUME) controller.onResume()
        }
        lifecycleOwner.lifecycle.addObserver(observer)
        // Removing the observer on dispose stops resume events from reaching the controller after
        // the host leaves composition.
        onDispose { lifecycleOwner.lifecycle.removeObserver(observer) }
    }

    // This early return also skips UpdateDialog's BackHandler, so back presses go elsewhere while
    // there is no offer.
    val current = uiState ?: return
    // For example, visible=false with mandatory=true still shows the dialog, while visible=false
    // with mandatory=false shows nothing.
    if (!visible && !current.offer.mandatory) return
    UpdateDialog(
        state = current,
        onUpdate = { controller.update() },
        onLater = { controller.later() },
        onAllow = { controller.openPermissionSettings() },
    )
}

@Composable
private fun UpdateDialog(
    state: UpdateUiState,
    onUpdate: () -> Unit,
    onLater: () -> Unit,
    onAllow: () -> Unit,
) {
    val offer = state.offer
    val update = offer.update
    val mandatory = offer.mandatory

    // This single requester is shared by whichever primary button the current phase shows.
    val updateFocus = remember { FocusRequester() }
    // Pide el foco inicial tras el primer frame cada vez que cambia la fase.
    LaunchedEffect(state.phase::class) {
        // Waiting one frame lets the newly composed button attach its focusRequester before focus
        // is requested.
        withFrameNanos { Unit }
        // In Downloading no button holds the requester, so requestFocus can throw. runCatching
        // drops that failure.
        runCatching { updateFocus.requestFocus() }
    }

    // Obligatoria: el back se consume sin cerrar el diálogo.
    BackHandler { if (!mandatory) onLater() }

    // A translucent black layer fills the whole screen behind the card and centres it.
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(Color(0xCC000000)),
        contentAlignment = Alignment.Center,
    ) {
        // The modifier order matters here. The outer 24dp padding is a margin outside the rounded
        // background, and the inner 22dp padding spaces the content inside it.
        Column(
            modifier = Modifier
                .padding(24.dp)
                .widthIn(min = 280.dp, max = 440.dp)
                .background(mtSurfaceHigh, RoundedCornerShape(14.dp))
                .trapFocus()
                .padding(22.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            Text(
                text = if (mandatory) "Actualización necesaria" else "Nueva versión disponible",
                color = mtOnSurface,
                fontSize = 18.sp,
                fontWeight = FontWeight.Bold,
            )
            Spacer(Modifier.height(4.dp))
            Text(
                text = "Versión ${update.versionName}",
                color = mtPrimary,
                fontSize = 13.sp,
                fontWeight = FontWeight.Bold,
            )
            Spacer(Modifier.height(12.dp))
            if (mandatory) {
                Text(
                    text = "Para seguir usando la app necesitas esta versión. Tarda menos de un minuto.",
                    color = mtOnSurfaceVariant,
                    fontSize = 14.sp,
                )
                Spacer(Modifier.height(10.dp))
            }
            // Each note is drawn as its own bullet line, and an empty list adds nothing.
            for (note in update.notes) {
                Text(
                    text = "•  $note",
                    color = mtOnSurfaceVariant,
                    fontSize = 14.sp,
                    lineHeight = 20.sp,
                )
            }
            when (val phase = state.phase) {
                is UpdatePhase.Downloading -> {
                    Spacer(Modifier.height(18.dp))
                    val p = phase.progress
                    // A null progress gives an indeterminate bar. Any other value is used as a
                    // fraction for a determinate bar.
                    if (p == null) {
                        LinearProgressIndicator(
                            modifier = Modifier.fillMaxWidth(),
                            color = mtPrimary,
                        )
                    } else {
                        LinearProgressIndicator(
                            progress = { p },
                            modifier = Modifier.fillMaxWidth(),
                            color = mtPrimary,
                        )
                    }
                    Spacer(Modifier.height(6.dp))
                    // The percentage is truncated, not rounded. For example, p=0.457 gives 45.7,
                    // shown as 45%.
                    Text(
                        text = if (p == null) "Descargando…"
                        else "Descargando… ${(p * 100).toInt()}%",
                        color = mtOnSurfaceVariant,
                        fontSize = 13.sp,
                    )
                }
                // This phase only shows instructions. Installation continues through
                // controller.onResume when the host sees ON_RESUME after the user returns.
                UpdatePhase.NeedsPermission -> {
                    Spacer(Modifier.height(14.dp))
                    Text(
                        text = "Android te pedirá permiso para instalar. Toca PERMITIR, activa «Permitir de esta fuente» y vuelve: la instalación sigue sola.",
                        color = mtOnSurface,
                        fontSize = 14.sp,
                    )
                }
                is UpdatePhase.Failed -> {
                    Spacer(Modifier.height(14.dp))
                    Text(
                        text = phase.message,
                        color = mtAccent,
                        fontSize = 14.sp,
                    )
                }
                // Offer adds no phase text, only the title, version and notes.
                UpdatePhase.Offer -> Unit
            }
            Spacer(Modifier.height(20.dp))
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.End,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // This button is composed before the primary button, so with End arrangement it
                // sits to the left of the primary action.
                if (!mandatory) {
                    DialogButton("MÁS TARDE", mtOnSurfaceVariant, onClick = onLater)
                    Spacer(Modifier.width(16.dp))
                }
                // Downloading shows no primary button. A mandatory download therefore has no
                // buttons at all, and back presses are consumed.
                when (state.phase) {
                    is UpdatePhase.Downloading -> Unit
                    UpdatePhase.NeedsPermission ->
                        DialogButton("PERMITIR", mtPrimary, updateFocus, onAllow)
                    is UpdatePhase.Failed ->
                        DialogButton("REINTENTAR", mtPrimary, updateFocus, onUpdate)
                    UpdatePhase.Offer ->
                        DialogButton("ACTUALIZAR", mtPrimary, updateFocus, onUpdate)
                }
            }
        }
    }
}

/**
 * Text-only dialog button. When a requester is passed, it is attached so that the button can take
 * the dialog's initial focus.
 */
@Composable
private fun DialogButton(
    text: String,
    color: Color,
    focusRequester: FocusRequester? = null,
    onClick: () -> Unit,
) {
    // The interaction source is remembered, so tvFocusable gets the same instance on every
    // recomposition.
    val interaction = remember { MutableInteractionSource() }
    // Botón de solo texto con la capa de foco de `tvFocusable`.
    // focusRequester is applied before tvFocusable so the requested focus lands on the clickable
    // node.
    val modifier = if (focusRequester != null) Modifier.focusRequester(focusRequester) else Modifier
    // Padding comes after tvFocusable, so the 12dp×8dp area sits inside the clickable,
    // focus-shaped region.
    Text(
        text = text,
        modifier = modifier
            .tvFocusable(
                interactionSource = interaction,
                onClick = onClick,
                shape = RoundedCornerShape(6.dp),
            )
            .padding(horizontal = 12.dp, vertical = 8.dp),
        color = color,
        fontSize = 14.sp,
        fontWeight = FontWeight.Bold,
    )
}
