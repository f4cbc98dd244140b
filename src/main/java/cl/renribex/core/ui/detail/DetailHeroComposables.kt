/*
 * Mutable slot for the hero's close label inside a row. By default it draws bold text in the
 * mtAccent color.
 */
package cl.renribex.core.ui.detail

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight

import cl.renribex.core.ui.theme.mtAccent

internal object DetailHeroComposables {
    internal var closeLabel: @Composable RowScope.() -> Unit = {
        Text("CERRAR", color = mtAccent, fontWeight = FontWeight.Bold)
    }
}
