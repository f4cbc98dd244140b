/*
 * Builds a VLCVideoLayout for a Context that keeps the screen on and cannot take focus by key or
 * by touch.
 */
package cl.renribex.feature.player

import android.content.Context

import org.videolan.libvlc.util.VLCVideoLayout

internal object VlcVideoLayoutFactory : (Context) -> VLCVideoLayout {
    override fun invoke(ctx: Context): VLCVideoLayout =
        VLCVideoLayout(ctx).apply {
            keepScreenOn = true
            isFocusable = false
            isFocusableInTouchMode = false
        }
}
