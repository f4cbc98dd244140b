package cl.renribex.feature.catalog

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight
import cl.renribex.core.ui.theme.mtAccent

/**
 * Lambdas literales extraídas de CatalogScreen para no crear una instancia nueva
 * por composición. Al no capturar variables del scope se comparten como singletons.
 */

internal val lambda1: @Composable RowScope.() -> Unit = {
    Text(
        "CERRAR",
        color = mtAccent,
        fontWeight = FontWeight.Bold,
    )
}
