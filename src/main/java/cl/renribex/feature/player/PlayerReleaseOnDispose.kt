/*
 * Tears down playback when disposed. It removes the listener before stopping, so the teardown's
 * events never reach it, then stops, clears and releases ExoPlayer. It also releases any VLC
 * engine and nulls the state holding it.
 */
package cl.renribex.feature.player

import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.MutableState
import androidx.media3.exoplayer.ExoPlayer

class PlayerReleaseOnDispose(
    private val player: ExoPlayer,
    private val listener: PlayerEventListener,
    private val vlcState: MutableState<VlcLiveEngine?>
) : DisposableEffectResult {
    override fun dispose() {
        player.removeListener(listener)
        player.stop()
        player.clearMediaItems()
        player.release()
        vlcState.value?.release()
        vlcState.value = null
    }
}
