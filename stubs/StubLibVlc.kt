/*
 * Stand-in for LibVLC's native side, whose .so files cannot load on the JVM. Registered for every
 * Robolectric test by src/test/resources/robolectric.properties (instrumentedPackages makes the
 * org.videolan.libvlc natives no-ops; shadows names the two classes below). The real Java side of
 * LibVLC, Media and MediaPlayer runs; only what needs the native library is replaced:
 *  - ShadowLibVLC: loadLibraries() loads nothing.
 *  - ShadowVlcMediaPlayer: play() fetches the media's URL (and, for an HLS playlist, its first
 *    segment) on a background thread; when bytes arrive it sends the events Opening, Playing and
 *    Vout (one video output, the "first frame") through the player's own event path, and
 *    EncounteredError when the request fails or brings nothing. stop()/pause()/getTime() keep the
 *    matching state; views are only recorded (nothing is drawn).
 */
package cl.renribex.stubs

import java.net.HttpURLConnection
import java.net.URL
import java.util.concurrent.atomic.AtomicInteger
import kotlin.concurrent.thread
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.annotation.RealObject
import org.videolan.libvlc.MediaPlayer
import org.videolan.libvlc.interfaces.IMedia
import org.videolan.libvlc.util.DisplayManager
import org.videolan.libvlc.util.VLCVideoLayout

@Implements(className = "org.videolan.libvlc.LibVLC", isInAndroidSdk = false)
class ShadowLibVLC {
    companion object {
        @JvmStatic
        @Implementation
        fun loadLibraries() {
        }
    }
}

@Implements(className = "org.videolan.libvlc.MediaPlayer", isInAndroidSdk = false)
class ShadowVlcMediaPlayer {
    @field:RealObject
    private lateinit var real: MediaPlayer

    private val generation = AtomicInteger()
    @Volatile private var playing = false
    @Volatile private var paused = false
    @Volatile private var startedAtMs = 0L
    @Volatile private var playedMs = 0L
    private var scale: MediaPlayer.ScaleType = MediaPlayer.ScaleType.SURFACE_BEST_FIT

    /** The layout given to attachViews, or null. */
    var layout: VLCVideoLayout? = null
        private set

    /** The URL of the last play(), or null. */
    @Volatile var lastUrl: String? = null
        private set

    @Implementation
    fun attachViews(layout: VLCVideoLayout, dm: DisplayManager?, subtitles: Boolean, textureView: Boolean) {
        this.layout = layout
    }

    @Implementation
    fun detachViews() {
        layout = null
    }

    @Implementation
    fun setVideoScale(type: MediaPlayer.ScaleType) {
        scale = type
    }

    @Implementation
    fun getVideoScale(): MediaPlayer.ScaleType = scale

    @Implementation
    fun play() {
        if (playing && paused) {
            paused = false
            startedAtMs = System.currentTimeMillis()
            dispatch(generation.get(), MediaPlayer.Event.Playing)
            return
        }
        if (playing) return
        val media = mediaOf() ?: return
        val url = media.uri?.toString() ?: return
        val gen = generation.incrementAndGet()
        playing = true
        paused = false
        playedMs = 0
        lastUrl = url
        dispatch(gen, MediaPlayer.Event.Opening)
        thread(isDaemon = true, name = "stub-libvlc") {
            if (fetch(url)) {
                startedAtMs = System.currentTimeMillis()
                dispatch(gen, MediaPlayer.Event.Playing)
                dispatch(gen, MediaPlayer.Event.Vout, 1)
            } else {
                if (generation.get() == gen) playing = false
                dispatch(gen, MediaPlayer.Event.EncounteredError)
            }
        }
    }

    @Implementation
    fun stop() {
        val wasPlaying = playing
        val gen = generation.incrementAndGet()
        playing = false
        paused = false
        playedMs = 0
        if (wasPlaying) dispatch(gen, MediaPlayer.Event.Stopped)
    }

    @Implementation
    fun pause() {
        if (!playing || paused) return
        playedMs += System.currentTimeMillis() - startedAtMs
        paused = true
        dispatch(generation.get(), MediaPlayer.Event.Paused)
    }

    @Implementation
    fun isPlaying(): Boolean = playing && !paused

    @Implementation
    fun getTime(): Long =
        if (!playing || startedAtMs == 0L) 0 else playedMs + if (paused) 0 else System.currentTimeMillis() - startedAtMs

    @Implementation
    fun getLength(): Long = -1

    private fun mediaOf(): IMedia? =
        MediaPlayer::class.java.getDeclaredField("mMedia").apply { isAccessible = true }.get(real) as IMedia?

    /** True when the URL (or an HLS playlist's first segment) answers 2xx with at least one byte. */
    private fun fetch(url: String): Boolean = runCatching {
        val conn = URL(url).openConnection() as HttpURLConnection
        conn.connectTimeout = 5_000
        conn.readTimeout = 5_000
        try {
            if (conn.responseCode !in 200..299) return@runCatching false
            val head = conn.inputStream.use { it.readNBytes(64 * 1024) }
            if (head.isEmpty()) return@runCatching false
            val text = String(head, Charsets.UTF_8)
            if (!text.startsWith("#EXTM3U")) return@runCatching true
            val segment = text.lineSequence().map { it.trim() }.firstOrNull { it.isNotEmpty() && !it.startsWith("#") }
                ?: return@runCatching false
            fetch(URL(URL(url), segment).toString())
        } finally {
            conn.disconnect()
        }
    }.getOrDefault(false)

    /** Sends an event the way the native side does, unless a later play()/stop() superseded [gen]. */
    private fun dispatch(gen: Int, type: Int, arg1: Long = 0) {
        if (generation.get() != gen) return
        val method = Class.forName("org.videolan.libvlc.VLCObject", false, MediaPlayer::class.java.classLoader)
            .getDeclaredMethod(
                "dispatchEventFromNative",
                Int::class.javaPrimitiveType, Long::class.javaPrimitiveType, Long::class.javaPrimitiveType,
                Float::class.javaPrimitiveType, String::class.java,
            )
        method.isAccessible = true
        method.invoke(real, type, arg1, 0L, 0f, null)
    }
}
