/*
 * Stand-in for media3's HLS module (androidx.media3:media3-exoplayer-hls), which the registry here
 * does not serve. DefaultMediaSourceFactory loads `HlsMediaSource$Factory` by reflection (public
 * constructor taking a DataSource.Factory) for .m3u8 URIs; without it live channels fail with
 * "No suitable media source factory found". This one reads the media playlist through the data
 * source and plays its segments, resolved against the playlist URI, one after the other as
 * progressive streams (no playlist refresh, variants, keys or discontinuities). Test classpath only.
 */
package androidx.media3.exoplayer.hls

import android.net.Uri
import androidx.media3.common.C
import androidx.media3.common.MediaItem
import androidx.media3.common.util.UriUtil
import androidx.media3.datasource.DataSource
import androidx.media3.datasource.DataSourceUtil
import androidx.media3.datasource.DataSpec
import androidx.media3.exoplayer.drm.DrmSessionManagerProvider
import androidx.media3.exoplayer.source.ConcatenatingMediaSource2
import androidx.media3.exoplayer.source.MediaSource
import androidx.media3.exoplayer.source.ProgressiveMediaSource
import androidx.media3.exoplayer.upstream.LoadErrorHandlingPolicy

class HlsMediaSource private constructor() {
    class Factory(private val dataSourceFactory: DataSource.Factory) : MediaSource.Factory {
        private val progressive = ProgressiveMediaSource.Factory(dataSourceFactory)

        override fun setDrmSessionManagerProvider(provider: DrmSessionManagerProvider) =
            apply { progressive.setDrmSessionManagerProvider(provider) }

        override fun setLoadErrorHandlingPolicy(policy: LoadErrorHandlingPolicy) =
            apply { progressive.setLoadErrorHandlingPolicy(policy) }

        override fun getSupportedTypes() = intArrayOf(C.CONTENT_TYPE_HLS)

        /** The segments in order; a playlist that can't be read plays as is (and fails as a load error). */
        override fun createMediaSource(mediaItem: MediaItem): MediaSource {
            val uri = mediaItem.localConfiguration!!.uri
            val segments = runCatching { segments(uri) }.getOrDefault(emptyList())
            if (segments.isEmpty()) return progressive.createMediaSource(mediaItem)
            val builder = ConcatenatingMediaSource2.Builder().setMediaItem(mediaItem)
            segments.forEach { (segment, ms) -> builder.add(progressive.createMediaSource(MediaItem.fromUri(segment)), ms) }
            return builder.build()
        }

        private fun segments(uri: Uri): List<Pair<Uri, Long>> {
            val source = dataSourceFactory.createDataSource()
            val text = try {
                source.open(DataSpec(uri))
                String(DataSourceUtil.readToEnd(source), Charsets.UTF_8)
            } finally {
                source.close()
            }
            var durationMs = C.TIME_UNSET
            return text.lines().map { it.trim() }.mapNotNull { line ->
                when {
                    line.startsWith("#EXTINF:") -> {
                        durationMs = (line.substringAfter(':').substringBefore(',').toDoubleOrNull()?.times(1000))?.toLong() ?: C.TIME_UNSET
                        null
                    }
                    line.isEmpty() || line.startsWith("#") -> null
                    else -> Uri.parse(UriUtil.resolve(uri.toString(), line)) to durationMs
                }
            }
        }
    }
}
