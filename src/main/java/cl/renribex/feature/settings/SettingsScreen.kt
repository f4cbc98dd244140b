/*
 * Draws the settings page from the view model's UI state flow, choosing a TV or phone layout from
 * the current configuration. Each click goes through a small callable object built for that
 * layout, which is given either the view model or the local pending-clear flag. The cache and
 * history confirmations live in that local flag, while the logout confirmation and the PIN prompt
 * are driven by view model state. One-off notices become a toast and are reported back, and a
 * logout flag is acknowledged once seen. Private helpers draw section titles, the account card,
 * buttons and a switch, each capped at 640 dp wide.
 */
package cl.renribex.feature.settings

import android.content.res.Configuration
import android.widget.Toast
import androidx.compose.foundation.background
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import cl.renribex.core.ui.components.ConfirmRemoveSheet
import cl.renribex.core.ui.components.ParentalPinDialog
import cl.renribex.core.ui.focus.tvFocusable
import cl.renribex.core.ui.nav.MobileBottomBar
import cl.renribex.core.ui.scale.isTvLayout
import cl.renribex.core.ui.theme.MtAccent
import cl.renribex.core.ui.theme.MtBackground
import cl.renribex.core.ui.theme.MtOnSurface
import cl.renribex.core.ui.theme.MtOnSurfaceVariant
import cl.renribex.core.ui.theme.MtPrimary
import cl.renribex.core.ui.theme.MtSurfaceHigh
import cl.renribex.feature.home.components.AppHeader
import cl.renribex.feature.home.components.HomeDestination

/**
 * Ajustes: cuenta, catálogo, caché e historial, control parental, actualización de la app y
 * cierre de sesión. TV usa la cabecera con pestañas; el teléfono, la barra inferior.
 */
@Composable
fun SettingsScreen(
    viewModel: SettingsViewModel,
    current: HomeDestination = HomeDestination.AJUSTES,
    onNavigate: (HomeDestination) -> Unit = SettingsNoOpNavigate,
    onSearch: () -> Unit = SettingsNoOpAction,
    onCheckForUpdates: () -> Unit = SettingsNoOpAction,
) {
    // collectAsState recomposes the screen whenever the view model publishes a new state, and
    // every section below reads from this snapshot.
    val state by viewModel.uiState.collectAsState()
    val context = LocalContext.current
    val configuration = LocalConfiguration.current
    // isTv decides every layout branch below: header style, side padding, bottom bar, handler set
    // and dialog focus mode. The UI mode is masked to its type bits before it is passed in.
    val isTv = isTvLayout(
        configuration.uiMode and Configuration.UI_MODE_TYPE_MASK,
        configuration.smallestScreenWidthDp,
        configuration.screenWidthDp,
        configuration.screenHeightDp,
    )
    // "cache" / "history" mientras se pide confirmación; "" sin diálogo.
    val pendingClear: MutableState<String> = remember { mutableStateOf("") }

    // Keyed on the notice, so the effect runs again only when the value changes. After the toast,
    // noticeShown tells the view model the notice was displayed. A null notice does nothing.
    LaunchedEffect(state.notice) {
        state.notice?.let {
            Toast.makeText(context, it, Toast.LENGTH_SHORT).show()
            viewModel.noticeShown()
        }
    }
    // Only a true loggedOut is acknowledged. The screen itself does not navigate here; it only
    // reports the flag back to the view model.
    LaunchedEffect(state.loggedOut) {
        if (state.loggedOut) viewModel.onLoggedOutAcknowledged()
    }

    // These are declared without values, so each branch below must assign all six exactly once, or
    // the compiler rejects it.
    val onUpdateCatalog: () -> Unit
    val onClearCache: () -> Unit
    val onClearHistory: () -> Unit
    val onChangePin: () -> Unit
    val onShowAdult: (Boolean) -> Unit
    val onLogout: () -> Unit
    // Both branches build the same six handlers from the same inputs: the view model, or
    // pendingClear for the two clear actions.
    if (isTv) {
        onUpdateCatalog = SettingsTvUpdateCatalogClick(viewModel)
        onClearCache = SettingsTvClearCacheClick(pendingClear)
        onClearHistory = SettingsTvClearHistoryClick(pendingClear)
        onChangePin = SettingsTvChangePinClick(viewModel)
        onShowAdult = SettingsTvShowAdultToggle(viewModel)
        onLogout = SettingsTvLogoutClick(viewModel)
    } else {
        onUpdateCatalog = SettingsMobileUpdateCatalogClick(viewModel)
        onClearCache = SettingsMobileClearCacheClick(pendingClear)
        onClearHistory = SettingsMobileClearHistoryClick(pendingClear)
        onChangePin = SettingsMobileChangePinClick(viewModel)
        onShowAdult = SettingsMobileShowAdultToggle(viewModel)
        onLogout = SettingsMobileLogoutClick(viewModel)
    }

    // Box children stack in order, so the dialogs drawn after the Column sit above the page, and
    // the PIN dialog sits above the other confirmations.
    Box(Modifier.fillMaxSize().background(MtBackground)) {
        Column(Modifier.fillMaxSize()) {
            // On the phone the header is compact, padded and has no nav items, because the bottom
            // bar carries navigation there. On TV it shows its nav items.
            AppHeader(
                modifier = if (isTv) Modifier else Modifier.padding(horizontal = 16.dp),
                destination = current,
                compact = !isTv,
                showNavItems = isTv,
                onNavigate = onNavigate,
                onSearch = onSearch,
            )
            // weight(1f) gives this column the height left after the header and, on the phone, the
            // bottom bar. Only the settings list scrolls while both bars stay in place.
            Column(
                Modifier
                    .weight(1f)
                    .fillMaxWidth()
                    .verticalScroll(rememberScrollState())
                    .padding(horizontal = if (isTv) 48.dp else 16.dp, vertical = 12.dp),
                verticalArrangement = Arrangement.spacedBy(10.dp),
            ) {
                SettingsSection("CUENTA")
                AccountCard(state)
                SettingsSection("CATÁLOGO")
                // The label changes while isUpdatingCatalog is true, but the handler stays the
                // same. A null lastCatalogUpdateLabel leaves the button with no detail line.
                SettingsButton(
                    label = if (state.isUpdatingCatalog) "Actualizando catálogo…" else "Actualizar catálogo",
                    detail = state.lastCatalogUpdateLabel,
                    onClick = onUpdateCatalog,
                )
                SettingsButton("Borrar caché", "Imágenes y listas guardadas", onClearCache)
                SettingsButton("Borrar historial", "Continuar viendo y más vistos", onClearHistory)
                SettingsSection("CONTROL PARENTAL")
                // The handler is the same whether a PIN exists or not; only the label tells
                // creating from changing.
                SettingsButton(
                    label = if (state.parentalHasPin) "Cambiar PIN" else "Crear PIN",
                    detail = "PIN de 4 dígitos para las categorías adultas",
                    onClick = onChangePin,
                )
                // The switch is checked when adult content is shown, which is the inverse of
                // hideAdult. With hideAdult true the switch is off, and a click sends true.
                SettingsSwitch("Mostrar contenido adulto", !state.hideAdult, onShowAdult)
                SettingsSection("APLICACIÓN")
                SettingsButton("Buscar actualización", "Versión ${state.appVersion}", onCheckForUpdates)
                // Logout is drawn in the brand red. Its confirmation dialog below is shown from
                // state.logoutConfirmVisible, not from this click directly.
                SettingsButton("Cerrar sesión", null, onLogout, color = MtPrimary)
            }
            // Only the phone gets the bottom bar, placed after the weighted column so it stays at
            // the bottom.
            if (!isTv) MobileBottomBar(current = current, onNavigate = onNavigate)
        }

        // pendingClear shows a dialog only for "cache" or "history"; any other value, including
        // "", draws nothing. Confirm resets the flag first and then calls the view model. The flag
        // is kept with remember, so it survives recomposition but not a recreation of the
        // activity.
        when (pendingClear.value) {
            "cache" -> SettingsConfirmDialog(
                question = "¿Borrar la caché?",
                message = "Las listas y las imágenes se volverán a descargar.",
                tvFocus = isTv,
                onConfirm = { pendingClear.value = ""; viewModel.onClearCacheClicked() },
                onDismiss = { pendingClear.value = "" },
            )
            "history" -> SettingsConfirmDialog(
                question = "¿Borrar el historial?",
                message = "Se quitará \"Continuar viendo\" y los canales más vistos.",
                tvFocus = isTv,
                onConfirm = { pendingClear.value = ""; viewModel.onClearHistoryClicked() },
                onDismiss = { pendingClear.value = "" },
            )
        }
        // Unlike the clear dialogs, this dialog's visibility and both of its answers belong to the
        // view model.
        if (state.logoutConfirmVisible) {
            SettingsConfirmDialog(
                question = "¿Cerrar sesión?",
                message = "Se borrarán tus credenciales, Mi Lista, el historial y los ajustes.",
                tvFocus = isTv,
                onConfirm = viewModel::confirmLogout,
                onDismiss = viewModel::dismissLogout,
            )
        }
        // A non-null prompt shows the PIN dialog, with its title and message chosen by the step.
        // The two verify steps share a title but have different messages. The prompt itself is
        // passed as resetKey, so each different prompt from the view model, such as a changed step
        // or error, is a new key.
        state.pinPrompt?.let { prompt ->
            ParentalPinDialog(
                title = when (prompt.step) {
                    SettingsPinStep.VERIFY_FOR_CHANGE, SettingsPinStep.VERIFY_FOR_SHOW -> "Ingresa tu PIN"
                    SettingsPinStep.NEW -> "Nuevo PIN"
                    SettingsPinStep.CONFIRM_NEW -> "Confirma el PIN"
                },
                message = when (prompt.step) {
                    SettingsPinStep.VERIFY_FOR_CHANGE -> "Escribe el PIN actual para cambiarlo."
                    SettingsPinStep.VERIFY_FOR_SHOW -> "Escribe el PIN para mostrar el contenido adulto."
                    SettingsPinStep.NEW -> "Elige un PIN de 4 dígitos."
                    SettingsPinStep.CONFIRM_NEW -> "Vuelve a escribir el PIN."
                },
                error = prompt.error,
                resetKey = prompt,
                onPinComplete = viewModel::onPinEntered,
                onDismiss = viewModel::onPinDismissed,
            )
        }
    }
}

/**
 * All three confirmations share this wrapper, so they use the same sheet and the "Aceptar" confirm
 * label. tvFocus is passed through from isTv.
 */
@Composable
private fun SettingsConfirmDialog(
    question: String,
    message: String,
    tvFocus: Boolean,
    onConfirm: () -> Unit,
    onDismiss: () -> Unit,
) {
    ConfirmRemoveSheet(
        question = question,
        message = message,
        onConfirm = onConfirm,
        onDismiss = onDismiss,
        confirmLabel = "Aceptar",
        tvFocus = tvFocus,
    )
}

/**
 * Accent-colored section title. Its 8 dp top padding adds to the column's 10 dp spacing, giving 18
 * dp above each title.
 */
@Composable
private fun SettingsSection(title: String) {
    Text(
        title,
        color = MtAccent,
        fontSize = 12.sp,
        fontWeight = FontWeight.Bold,
        modifier = Modifier.padding(top = 8.dp),
    )
}

@Composable
private fun AccountCard(state: SettingsUiState) {
    // widthIn(max = 640.dp) before fillMaxWidth caps the card. On a 360 dp phone with 16 dp side
    // padding it fills 328 dp; on a wide TV it stops at 640 dp.
    Column(
        Modifier
            .widthIn(max = 640.dp)
            .fillMaxWidth()
            .background(MtSurfaceHigh, RoundedCornerShape(12.dp))
            .padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(4.dp),
    ) {
        // The notice is added above the account lines, not instead of them, and each line still
        // shows if its value is present.
        if (!state.accountAvailable) {
            Text("Sin datos de la cuenta", color = MtOnSurfaceVariant, fontSize = 14.sp)
        }
        AccountLine("Usuario", state.maskedUsername)
        AccountLine("Estado", state.status)
        // Expiration is drawn here instead of through AccountLine so it can turn brand red when
        // expirationWarning is set. A null label hides it.
        state.expirationLabel?.let {
            Text(
                "Vence: $it",
                color = if (state.expirationWarning) MtPrimary else MtOnSurface,
                fontSize = 14.sp,
            )
        }
        AccountLine("Tipo", state.accountType)
        AccountLine("Creada", state.accountCreated)
        AccountLine("Conexiones", state.connections)
        // A blank version is turned into null so that AccountLine hides it.
        AccountLine("Versión de la app", state.appVersion.takeIf { it.isNotBlank() })
    }
}

@Composable
private fun AccountLine(label: String, value: String?) {
    // A null value drops the whole line, label included.
    if (value == null) return
    Text("$label: $value", color = MtOnSurface, fontSize = 14.sp)
}

@Composable
private fun SettingsButton(
    label: String,
    detail: String?,
    onClick: () -> Unit,
    color: androidx.compose.ui.graphics.Color = MtOnSurface,
) {
    // Remembered so that the same interaction source survives recomposition for this button's
    // tvFocusable.
    val interaction = remember { MutableInteractionSource() }
    // tvFocusable comes before background and padding, so it applies to the whole padded card.
    Column(
        Modifier
            .widthIn(max = 640.dp)
            .fillMaxWidth()
            .tvFocusable(interactionSource = interaction, onClick = onClick)
            .background(MtSurfaceHigh, RoundedCornerShape(10.dp))
            .padding(horizontal = 16.dp, vertical = 12.dp),
    ) {
        Text(label, color = color, fontSize = 15.sp, fontWeight = FontWeight.Bold)
        // Without a detail, only the label line is drawn.
        detail?.let { Text(it, color = MtOnSurfaceVariant, fontSize = 12.sp) }
    }
}

@Composable
private fun SettingsSwitch(label: String, checked: Boolean, onToggle: (Boolean) -> Unit) {
    val interaction = remember { MutableInteractionSource() }
    // Clicking the row sends the inverse of checked, which is the same value the Switch passes on
    // its own toggle, so both paths call onToggle the same way.
    Row(
        Modifier
            .widthIn(max = 640.dp)
            .fillMaxWidth()
            .tvFocusable(interactionSource = interaction, onClick = { onToggle(!checked) })
            .background(MtSurfaceHigh, RoundedCornerShape(10.dp))
            .padding(horizontal = 16.dp, vertical = 8.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.SpaceBetween,
    ) {
        Text(label, color = MtOnSurface, fontSize = 15.sp, fontWeight = FontWeight.Bold)
        Switch(checked = checked, onCheckedChange = onToggle)
    }
}
