package cl.renribex.feature.player

import androidx.compose.runtime.MutableState

import coil.compose.AsyncImagePainter

internal class ChannelSwitcherPanelChannelSwitcherPanelClosure2x3x2x2x2x1x1x1(
    private val loaded: MutableState<Boolean>,
) : (AsyncImagePainter.State.Success) -> Unit {
    override fun invoke(state: AsyncImagePainter.State.Success) {
        loaded.value = true
    }
}
