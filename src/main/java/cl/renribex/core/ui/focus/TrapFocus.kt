package cl.renribex.core.ui.focus

import androidx.compose.foundation.focusGroup
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusProperties

/**
 * Atrapa el foco de teclas (D-pad) dentro del grupo: mover el foco fuera de él se cancela, así un
 * diálogo no lo deja escapar al contenido de detrás.
 */
@OptIn(ExperimentalComposeUiApi::class)
fun Modifier.trapFocus(): Modifier = this
    .focusProperties { exit = { FocusRequester.Cancel } }
    .focusGroup()
