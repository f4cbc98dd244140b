/*
 * Wraps one LibVLC media player for live streams, with software decoding and a custom HTTP user
 * agent on every stream. play() starts a URL at once when a video layout is attached; otherwise it
 * parks the URL, and attach() starts it when a view arrives. Player events go to the optional
 * listener. End of stream and decoder errors both arrive as onError. release() tears down the
 * listener, views, player and LibVLC instance, in that order.
 */
package cl.renribex.feature.player

import android.content.Context
import android.net.Uri

import org.videolan.libvlc.LibVLC
import org.videolan.libvlc.Media
import org.videolan.libvlc.MediaPlayer
import org.videolan.libvlc.util.VLCVideoLayout

class VlcLiveEngine(
    context: Context,
    private val userAgent: String,
) {
    /**
     * Network and live caching are both 2000 ms. Deinterlacing is automatic with the yadif filter,
     * and HTTP reconnection is enabled for all media.
     */
    private val libVlc = LibVLC(
        context.applicationContext,
        arrayListOf(
            "--quiet",
            "--no-stats",
            "--network-caching=2000",
            "--live-caching=2000",
            "--deinterlace=-1",
            "--deinterlace-mode=yadif",
            "--http-reconnect",
        ),
    )

    private val player = MediaPlayer(libVlc)

    var listener: Listener? = null

    /**
     * URL requested while no layout was attached. attach() consumes it and stop() discards it.
     */
    private var pendingUrl: String? = null
    /**
     * Currently attached layout. While it is null, play() only stores the URL.
     */
    private var layout: VLCVideoLayout? = null

    init {
        player.setEventListener { event ->
            when (event.type) {
                // Sólo cuenta como primer frame si ya hay una salida de video.
                MediaPlayer.Event.Vout -> if (event.voutCount > 0) {
                    listener?.onFirstFrame()
                }
                MediaPlayer.Event.Playing -> listener?.onPlaying()
                // Reaching the end is reported through onError as well, so listeners never see a
                // separate end event.
                MediaPlayer.Event.EncounteredError,
                MediaPlayer.Event.EndReached,
                -> listener?.onError()
            }
        }
    }

    /** Posición de playback actual, nunca negativa. */
    val timeMs: Long get() = player.time.coerceAtLeast(0L)

    fun attach(view: VLCVideoLayout) {
        // Reattaching the same view does nothing, so the views are not torn down and rebuilt.
        if (layout === view) return
        // A different view replaces the old one, whose views must be detached first.
        if (layout != null) player.detachViews()
        layout = view
        player.attachViews(view, null, false, false)
        // pendingUrl is cleared before start(), so a later attach() does not replay the same URL.
        pendingUrl?.let {
            pendingUrl = null
            start(it)
        }
    }

    fun detach() {
        if (layout != null) player.detachViews()
        layout = null
    }

    /** Carga y reproduce; si la view aún no se adjuntó, queda pendiente. */
    fun play(url: String) {
        if (layout == null) {
            pendingUrl = url
            return
        }
        start(url)
    }

    private fun start(url: String) {
        // Stops any current stream before the new media is built and assigned.
        player.stop()
        val media = Media(libVlc, Uri.parse(url))
        // Decoding por software.
        media.setHWDecoderEnabled(false, false)
        // User-Agent propio para las peticiones HTTP del stream.
        media.addOption(":http-user-agent=$userAgent")
        player.media = media
        // The player keeps its own reference to the assigned media, so the local handle is
        // released right away.
        media.release()
        player.play()
    }

    fun setPaused(paused: Boolean) {
        // Unpausing calls play(), which resumes the current media instead of reloading the URL.
        if (paused) player.pause() else player.play()
    }

    fun stop() {
        // Also drops a parked URL, so a later attach() does not start it.
        pendingUrl = null
        player.stop()
    }

    internal fun setAspect(mode: AspectMode) {
        player.videoScale = when (mode) {
            AspectMode.FIT -> MediaPlayer.ScaleType.SURFACE_BEST_FIT
            AspectMode.FILL -> MediaPlayer.ScaleType.SURFACE_FILL
            AspectMode.ZOOM -> MediaPlayer.ScaleType.SURFACE_FIT_SCREEN
        }
    }

    fun release() {
        listener = null
        // The listener is cleared before stopping, so teardown events are not forwarded. The views
        // are detached before the player is released, and the player is released before LibVLC.
        player.setEventListener(null)
        player.stop()
        detach()
        player.release()
        libVlc.release()
    }

    interface Listener {
        /** Hay video dibujándose (no sólo decodificado). */
        fun onFirstFrame()

        fun onPlaying()

        fun onError()
    }
}
