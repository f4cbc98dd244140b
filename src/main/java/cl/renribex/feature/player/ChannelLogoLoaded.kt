/*
 * Sets a shared flag to true when a channel logo image loads successfully. This code only ever
 * writes true to the flag.
 */
package cl.renribex.feature.player

import androidx.compose.runtime.MutableState

import coil.compose.AsyncImagePainter

internal class ChannelLogoLoaded(
    private val loaded: MutableState<Boolean>,
) : (AsyncImagePainter.State.Success) -> Unit {
    override fun invoke(state: AsyncImagePainter.State.Success) {
        loaded.value = true
    }
}
