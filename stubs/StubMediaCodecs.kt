/*
 * Stand-in for the device's media decoders under Robolectric: an H.264 (video/avc) and an AAC
 * (audio/mp4a-latm) decoder made visible to ExoPlayer's codec query through
 * ShadowMediaCodecList.addCodec and given behaviour with ShadowMediaCodec.addDecoder (video frames
 * passed through, audio turned into PCM silence), so that ExoPlayer reaches READY and plays
 * stubs/sample.mp4 to the end. Robolectric clears both lists after every
 * test, so register() is called per test (Stubs.startAll()/registerDevice() do it).
 */
package cl.renribex.stubs

import android.media.MediaCodecInfo
import android.media.MediaCodecInfo.CodecProfileLevel
import android.media.MediaCodecList
import android.media.MediaFormat
import java.nio.ByteBuffer
import org.robolectric.shadows.MediaCodecInfoBuilder
import org.robolectric.shadows.ShadowMediaCodec
import org.robolectric.shadows.ShadowMediaCodecList
import org.robolectric.util.ReflectionHelpers

object StubMediaCodecs {
    const val AVC_DECODER = "stub.decoder.avc"
    const val AAC_DECODER = "stub.decoder.aac"
    private const val BUFFER_SIZE = 150_000

    @JvmStatic
    @Synchronized
    fun register() {
        val listed: List<MediaCodecInfo> = ReflectionHelpers.getStaticField(ShadowMediaCodecList::class.java, "mediaCodecInfos")
        val names = synchronized(listed) { listed.map { it.name }.toSet() }
        if (AVC_DECODER !in names) {
            val format = MediaFormat().apply {
                setString(MediaFormat.KEY_MIME, MediaFormat.MIMETYPE_VIDEO_AVC)
                setInteger(MediaFormat.KEY_MAX_WIDTH, 1920)
                setInteger(MediaFormat.KEY_MAX_HEIGHT, 1088)
                setInteger(MediaFormat.KEY_WIDTH, 1920)
                setInteger(MediaFormat.KEY_HEIGHT, 1088)
            }
            val levels = intArrayOf(
                CodecProfileLevel.AVCProfileBaseline, CodecProfileLevel.AVCProfileConstrainedBaseline,
                CodecProfileLevel.AVCProfileMain, CodecProfileLevel.AVCProfileHigh,
            ).map { profile -> CodecProfileLevel().apply { this.profile = profile; level = CodecProfileLevel.AVCLevel51 } }
            add(AVC_DECODER, format, levels.toTypedArray(), intArrayOf(MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Flexible))
        }
        if (AAC_DECODER !in names) {
            val format = MediaFormat().apply { setString(MediaFormat.KEY_MIME, MediaFormat.MIMETYPE_AUDIO_AAC) }
            val levels = arrayOf(CodecProfileLevel().apply { profile = CodecProfileLevel.AACObjectLC })
            add(AAC_DECODER, format, levels, null)
        }
        // Behaviour for the names above (a map put, so repeating it is harmless).
        ShadowMediaCodec.addDecoder(AVC_DECODER, ShadowMediaCodec.CodecConfig(BUFFER_SIZE, BUFFER_SIZE, PassThrough))
        ShadowMediaCodec.addDecoder(AAC_DECODER, ShadowMediaCodec.CodecConfig(BUFFER_SIZE, BUFFER_SIZE, SilentAac()))
        // Forget codec lists read before this call (the framework's and media3's caches).
        ReflectionHelpers.setStaticField(MediaCodecList::class.java, "sAllCodecInfos", null)
        ReflectionHelpers.setStaticField(MediaCodecList::class.java, "sRegularCodecInfos", null)
        runCatching {
            Class.forName("androidx.media3.exoplayer.mediacodec.MediaCodecUtil").getMethod("clearDecoderInfoCache").invoke(null)
        }
    }

    private fun add(name: String, format: MediaFormat, levels: Array<CodecProfileLevel>, colors: IntArray?) {
        val caps = MediaCodecInfoBuilder.CodecCapabilitiesBuilder.newBuilder()
            .setMediaFormat(format)
            .setIsEncoder(false)
            .setProfileLevels(levels)
            .apply { if (colors != null) setColorFormats(colors) }
            .build()
        ShadowMediaCodecList.addCodec(
            MediaCodecInfoBuilder.newBuilder()
                .setName(name)
                .setIsEncoder(false)
                .setIsSoftwareOnly(true)
                .setCapabilities(caps)
                .build(),
        )
    }

    /** Video: copies each input buffer to the output, one "decoded" frame per sample with its timing. */
    private object PassThrough : ShadowMediaCodec.CodecConfig.Codec {
        override fun process(input: ByteBuffer, output: ByteBuffer) {
            val n = minOf(input.remaining(), output.remaining())
            val chunk = ByteArray(n)
            input.get(chunk)
            output.put(chunk)
        }
    }

    /** Audio: one AAC frame in, 1024 samples of 16-bit PCM silence per channel out. */
    private class SilentAac : ShadowMediaCodec.CodecConfig.Codec {
        @Volatile private var channels = 2

        override fun onConfigured(format: MediaFormat, surface: android.view.Surface?, crypto: android.media.MediaCrypto?, flags: Int) {
            if (format.containsKey(MediaFormat.KEY_CHANNEL_COUNT)) channels = format.getInteger(MediaFormat.KEY_CHANNEL_COUNT)
        }

        override fun process(input: ByteBuffer, output: ByteBuffer) {
            if (!input.hasRemaining()) return
            input.position(input.limit())
            val frameBytes = channels * 2
            val n = minOf(1024 * frameBytes, output.remaining() / frameBytes * frameBytes)
            output.put(ByteArray(n))
        }
    }
}
