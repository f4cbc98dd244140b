/*
 * Mutable holder for a composable slot that draws nothing.
 */
package cl.renribex.core.ui.detail

import androidx.compose.runtime.Composable

internal object ActorTitlesPanelComposables {
    internal var emptyContent: @Composable () -> Unit = {
        // Renders no content
    }
}
