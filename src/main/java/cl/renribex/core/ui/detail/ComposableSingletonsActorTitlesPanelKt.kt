package cl.renribex.core.ui.detail

import androidx.compose.runtime.Composable

internal object ComposableSingletonsActorTitlesPanelKt {
    internal var lambda_1: @Composable () -> Unit = {
        // Renders no content
    }
}
