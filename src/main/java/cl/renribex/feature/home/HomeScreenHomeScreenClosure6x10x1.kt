package cl.renribex.feature.home

import androidx.compose.runtime.Composable

internal class HomeScreenHomeScreenClosure6x10x1(
    private val panel: @Composable () -> Unit,
) {
    @Composable
    operator fun invoke() {
        panel()
    }
}
