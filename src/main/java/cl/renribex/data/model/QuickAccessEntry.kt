/*
 * Describes one quick-access tile: title, optional metric label, accent color and kind.
 */
package cl.renribex.data.model

import androidx.compose.ui.graphics.Color

data class QuickAccessEntry(
    val id: String,
    val title: String,
    val metricLabel: String?,
    val accent: Color,
    val kind: QuickAccessKind
)
