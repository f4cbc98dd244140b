/*
 * Composable wrapper that renders the panel content it was built with.
 */
package cl.renribex.feature.home

import androidx.compose.runtime.Composable

internal class HomeScreenTvActorPanelCanvas(
    private val panel: @Composable () -> Unit,
) {
    @Composable
    operator fun invoke() {
        panel()
    }
}
