package cl.renribex.feature.catalog

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight
import cl.renribex.core.ui.theme.mtAccent

/**
 * Texto del botón CERRAR de la guía de canales. Al no capturar variables del scope se comparte
 * como singleton y no se crea una instancia nueva por composición.
 */

internal val closeButtonLabel: @Composable RowScope.() -> Unit = {
    Text(
        "CERRAR",
        color = mtAccent,
        fontWeight = FontWeight.Bold,
    )
}
