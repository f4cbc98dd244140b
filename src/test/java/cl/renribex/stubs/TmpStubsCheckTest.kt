package cl.renribex.stubs

import android.net.Uri
import android.os.Looper
import androidx.media3.common.MediaItem
import androidx.media3.common.Player
import androidx.media3.exoplayer.ExoPlayer
import androidx.test.core.app.ApplicationProvider
import cl.renribex.core.storage.SecureStorage
import com.google.gson.JsonParser
import java.net.HttpURLConnection
import java.net.URL
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.videolan.libvlc.LibVLC
import org.videolan.libvlc.Media
import org.videolan.libvlc.MediaPlayer
import org.videolan.libvlc.util.VLCVideoLayout

@RunWith(RobolectricTestRunner::class)
class TmpStubsCheckTest {
    private fun get(url: String, headers: Map<String, String> = emptyMap()): Pair<Int, ByteArray> {
        val c = URL(url).openConnection() as HttpURLConnection
        headers.forEach { (k, v) -> c.setRequestProperty(k, v) }
        val code = c.responseCode
        val body = (if (code < 400) c.inputStream else c.errorStream)?.use { it.readBytes() } ?: ByteArray(0)
        return code to body
    }
    private fun text(url: String) = get(url).let { it.first to String(it.second) }

    @Test fun servers() {
        Stubs.startAll()
        val x = System.getProperty("renribex.server")
        println("XTREAM $x TMDB ${System.getProperty("renribex.tmdb.api")} ${System.getProperty("renribex.tmdb.images")} UPD ${System.getProperty("renribex.update")}")
        val api = "$x/player_api.php?username=demo&password=demo123"
        println("LOGIN " + text(api).second)
        println("BADPW " + text("$x/player_api.php?username=demo&password=nope").second)
        println("EXPIRED " + text("$x/player_api.php?username=vencido&password=vencido123").second)
        println("EXPIRED-ACTION " + text("$x/player_api.php?username=vencido&password=vencido123&action=get_live_categories"))
        for (a in listOf("get_live_categories", "get_vod_categories", "get_series_categories")) println("$a " + text("$api&action=$a").second)
        println("LIVE cat 1 " + text("$api&action=get_live_streams&category_id=1").second)
        println("LIVE all count " + JsonParser.parseString(text("$api&action=get_live_streams").second).asJsonArray.size())
        println("VOD cat 11 " + text("$api&action=get_vod_streams&category_id=11").second)
        println("SERIES all " + text("$api&action=get_series").second)
        println("VODINFO 1001 " + text("$api&action=get_vod_info&vod_id=1001").second)
        println("VODINFO 9999 " + text("$api&action=get_vod_info&vod_id=9999").second)
        println("SERIESINFO 501 " + text("$api&action=get_series_info&series_id=501").second)
        println("SERIESINFO 502 info " + JsonParser.parseString(text("$api&action=get_series_info&series_id=502").second).asJsonObject.get("info"))
        val epg = text("$api&action=get_short_epg&stream_id=101&limit=4").second
        println("EPG " + epg)
        val now = System.currentTimeMillis() / 1000
        JsonParser.parseString(epg).asJsonObject.getAsJsonArray("epg_listings").forEach {
            val o = it.asJsonObject
            println("  " + String(java.util.Base64.getDecoder().decode(o["title"].asString)) + " " + o["start_timestamp"].asString + ".." + o["stop_timestamp"].asString + " now=$now")
        }
        println("EPG 901 " + text("$api&action=get_short_epg&stream_id=901").second)
        println("STREAM m3u8 " + text("$x/live/demo/demo123/101.m3u8"))
        println("STREAM ts " + get("$x/live/demo/demo123/101.ts?seq=5").let { it.first to it.second.size })
        println("STREAM movie " + get("$x/movie/demo/demo123/1001.mp4").let { it.first to it.second.size })
        println("STREAM movie range " + get("$x/movie/demo/demo123/1001.mp4", mapOf("Range" to "bytes=100-199")).let { it.first to it.second.size })
        println("STREAM series " + get("$x/series/demo/demo123/50202.mkv").let { it.first to it.second.size })
        println("STREAM bad " + get("$x/movie/demo/nope/1001.mp4").first + " unknown " + get("$x/movie/demo/demo123/4242.mp4").first + " expired " + get("$x/movie/vencido/vencido123/1001.mp4").first)
        println("STREAM odd " + get("$x/movie/maria.jose/c1%40ve%20%C3%B1%2F%3F%26/1001.mp4").first)
        println("ODD LOGIN " + text("$x/player_api.php?username=maria.jose&password=c1%40ve%20%C3%B1%2F%3F%26").first)
        println("IMG " + get("$x/img/vod/1001.png").let { it.first to it.second.size })
        val t = System.getProperty("renribex.tmdb.api")
        println("TMDB nokey " + text("$t/movie/693134/credits"))
        println("TMDB credits " + text("$t/movie/693134/credits?api_key=k&language=es-MX").second)
        println("TMDB agg " + text("$t/tv/71446/aggregate_credits?api_key=k").second)
        println("TMDB recs p1 " + text("$t/movie/693134/recommendations?api_key=k&page=1").second)
        println("TMDB recs p2 " + text("$t/movie/693134/recommendations?api_key=k&page=2").second)
        println("TMDB similar tv " + text("$t/tv/71446/similar?api_key=k").second)
        println("TMDB videos " + text("$t/movie/693134/videos?api_key=k&language=es-MX&include_video_language=es,en").second)
        println("TMDB person " + text("$t/person/933238/combined_credits?api_key=k").second)
        println("TMDB trending p3 " + text("$t/trending/movie/week?api_key=k&page=3").second)
        println("TMDB trending tv " + text("$t/trending/tv/week?api_key=k&page=1").second)
        println("TMDB 404 " + text("$t/movie/1/credits?api_key=k"))
        println("TMDB img " + get(System.getProperty("renribex.tmdb.images") + "/1190668.jpg").let { it.first to it.second.size })
        val u = text(System.getProperty("renribex.update") + "?t=123")
        println("UPDATE " + u)
        val apk = JsonParser.parseString(u.second).asJsonObject["apkUrl"].asString
        val bytes = get(apk).second
        val sha = java.security.MessageDigest.getInstance("SHA-256").digest(bytes).joinToString("") { "%02x".format(it) }
        assertEquals(JsonParser.parseString(u.second).asJsonObject["sha256"].asString, sha)
    }

    @Test fun keystore() {
        Stubs.startAll()
        val s = SecureStorage.create(ApplicationProvider.getApplicationContext())
        assertTrue(s.isAvailable)
        assertTrue(s.save("demo", "demo123"))
        assertEquals("demo123", s.password())
        val s2 = SecureStorage.create(ApplicationProvider.getApplicationContext())
        assertEquals("demo123", s2.password())
        println("KEYSTORE ok")
    }

    @Test fun vlc() {
        Stubs.startAll()
        val ctx = ApplicationProvider.getApplicationContext<android.content.Context>()
        val lib = LibVLC(ctx, arrayListOf("--quiet", "--network-caching=2000"))
        val player = MediaPlayer(lib)
        val events = java.util.Collections.synchronizedList(mutableListOf<String>())
        player.setEventListener { e ->
            when (e.type) {
                MediaPlayer.Event.Vout -> events.add("Vout:${e.voutCount}")
                MediaPlayer.Event.Playing -> events.add("Playing")
                MediaPlayer.Event.EncounteredError -> events.add("Error")
                MediaPlayer.Event.EndReached -> events.add("End")
                else -> events.add("t${e.type}")
            }
        }
        player.attachViews(VLCVideoLayout(ctx), null, false, false)
        fun start(url: String) {
            player.stop()
            val media = Media(lib, Uri.parse(url))
            media.setHWDecoderEnabled(false, false)
            media.addOption(":http-user-agent=Test")
            player.media = media
            media.release()
            player.play()
        }
        start(Stubs.xtream.baseUrl + "/live/demo/demo123/101.m3u8")
        val until = System.currentTimeMillis() + 10_000
        while (System.currentTimeMillis() < until && !events.contains("Vout:1")) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(20) }
        println("VLC events ok-url " + events + " time=" + player.time)
        events.clear()
        start(Stubs.xtream.baseUrl + "/live/demo/wrong/101.m3u8")
        val until2 = System.currentTimeMillis() + 10_000
        while (System.currentTimeMillis() < until2 && !events.contains("Error")) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(20) }
        println("VLC events bad-url " + events)
        assertTrue(events.contains("Error"))
        player.setEventListener(null); player.stop(); player.detachViews(); player.release(); lib.release()
    }

    @Test fun exo() {
        Stubs.startAll()
        val ctx = ApplicationProvider.getApplicationContext<android.content.Context>()
        val player = ExoPlayer.Builder(ctx).build()
        val states = mutableListOf<String>()
        player.addListener(object : Player.Listener {
            override fun onPlaybackStateChanged(s: Int) { states.add("state$s") }
            override fun onPlayerError(error: androidx.media3.common.PlaybackException) { states.add("error ${error.errorCodeName} ${error.cause}") ; error.printStackTrace() }
        })
        player.setMediaItem(MediaItem.fromUri(Stubs.xtream.baseUrl + "/movie/demo/demo123/1001.mp4"))
        player.prepare()
        player.play()
        val until = System.currentTimeMillis() + 20_000
        while (System.currentTimeMillis() < until && player.playbackState != Player.STATE_READY && player.playerError == null) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10)); Thread.sleep(5)
        }
        println("EXO states " + states + " final=" + player.playbackState + " tracks=" + player.currentTracks.groups.map { it.mediaTrackGroup.getFormat(0).sampleMimeType + ":" + it.isSelected })
        assertEquals(Player.STATE_READY, player.playbackState)
        // play on
        val until2 = System.currentTimeMillis() + 20_000
        while (System.currentTimeMillis() < until2 && player.playbackState != Player.STATE_ENDED && player.playerError == null) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50)); Thread.sleep(5)
        }
        println("EXO after " + states + " pos=" + player.currentPosition)
        player.release()
    }
}
