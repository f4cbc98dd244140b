/*
 * Stand-in for the IPTV provider's Xtream Codes server (what XtreamClient, PlaybackUrlBuilder and
 * EpgSource call): GET /player_api.php?username&password[&action=...], the stream paths
 * /live|movie|series/{user}/{pass}/{id}.{ext} and the images under /img/. Every answer is computed
 * from the request and stubs/xtream-data.json.
 */
package cl.renribex.stubs

import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonNull
import com.google.gson.JsonObject
import com.google.gson.JsonPrimitive
import com.sun.net.httpserver.HttpExchange
import java.text.SimpleDateFormat
import java.util.Base64
import java.util.Date
import java.util.Locale
import java.util.TimeZone

class StubXtreamServer(private val data: JsonObject = StubFiles.json("xtream-data.json")) : StubServer("xtream") {

    private val sampleMp4 by lazy { StubFiles.bytes("sample.mp4") }
    private val sampleTs by lazy { StubFiles.bytes("sample.ts") }
    /** 100 s of silent solid colour, for the titles marked "long_clip" (resume and next-episode rules). */
    private val longMp4 by lazy { StubFiles.bytes("long.mp4") }
    private val timezone = data.getAsJsonObject("server")?.str("timezone") ?: "America/Santiago"

    private val users = data.objects("users")
    private val liveCategories = data.objects("live_categories")
    private val vodCategories = data.objects("vod_categories")
    private val seriesCategories = data.objects("series_categories")
    private val live = data.objects("live_streams")
    private val vod = data.objects("vod_streams")
    private val series = data.objects("series")

    override fun handle(ex: HttpExchange) {
        val seg = ex.pathSegments()
        when {
            seg == listOf("player_api.php") -> playerApi(ex)
            seg.firstOrNull() == "img" -> ex.sendPlaceholderPng()
            seg.size == 4 && seg[0] in setOf("live", "movie", "series") -> stream(ex, seg[0], seg[1], seg[2], seg[3])
            else -> ex.sendText(404, "not found")
        }
    }

    // ---- accounts ----

    private fun nowSecs() = System.currentTimeMillis() / 1000

    private fun findUser(username: String?, password: String?): JsonObject? =
        users.firstOrNull { it.str("username") == username && it.str("password") == password }

    private fun expSecs(user: JsonObject): Long? = user.long("exp_in_days")?.let { nowSecs() + it * DAY }

    /** The data's status, except that an Active line past its exp_date reads "Expired". */
    private fun status(user: JsonObject): String {
        val st = user.str("status") ?: "Active"
        val exp = expSecs(user)
        return if (st == "Active" && exp != null && exp <= nowSecs()) "Expired" else st
    }

    private fun userInfo(user: JsonObject) = JsonObject().apply {
        addProperty("username", user.str("username"))
        addProperty("password", user.str("password"))
        addProperty("message", "Bienvenido (servidor de prueba)")
        addProperty("auth", 1)
        addProperty("status", status(user))
        add("exp_date", expSecs(user)?.let { JsonPrimitive(it.toString()) } ?: JsonNull.INSTANCE)
        addProperty("is_trial", user.str("is_trial") ?: "0")
        addProperty("active_cons", user.str("active_cons") ?: "0")
        addProperty("created_at", (nowSecs() - (user.long("created_days_ago") ?: 0) * DAY).toString())
        addProperty("max_connections", user.str("max_connections") ?: "1")
        add("allowed_output_formats", JsonArray().apply { add("m3u8"); add("ts") })
    }

    private fun serverInfo() = JsonObject().apply {
        val now = nowSecs()
        addProperty("url", "127.0.0.1")
        addProperty("port", port.toString())
        addProperty("https_port", "")
        addProperty("server_protocol", "http")
        addProperty("rtmp_port", "")
        addProperty("timezone", timezone)
        addProperty("timestamp_now", now)
        addProperty("time_now", localTime(now))
        addProperty("process", true)
    }

    // ---- player_api.php ----

    private fun playerApi(ex: HttpExchange) {
        val q = ex.query()
        val user = findUser(q["username"], q["password"])
            ?: return ex.sendJson(200, """{"user_info":{"auth":0}}""")
        val action = q["action"]
        if (action.isNullOrEmpty()) {
            return ex.sendJson(200, JsonObject().apply { add("user_info", userInfo(user)); add("server_info", serverInfo()) })
        }
        // A line that is not Active (expired, banned, disabled) logs in but reads nothing.
        if (status(user) != "Active") return ex.sendJson(401, """{"user_info":{"auth":0}}""")
        val cat = q["category_id"]?.takeIf { it.isNotEmpty() && it != "*" }
        val body: JsonElement = when (action) {
            "get_live_categories" -> categories(liveCategories)
            "get_vod_categories" -> categories(vodCategories)
            "get_series_categories" -> categories(seriesCategories)
            "get_live_streams" -> list(live, cat, ::liveItem)
            "get_vod_streams" -> list(vod, cat, ::vodItem)
            "get_series" -> list(series, cat, ::seriesItem)
            "get_vod_info" -> vodInfo(q["vod_id"]?.toLongOrNull())
            "get_series_info" -> seriesInfo(q["series_id"]?.toLongOrNull())
            "get_short_epg" -> shortEpg(q["stream_id"]?.toLongOrNull(), q["limit"]?.toIntOrNull() ?: 4)
            else -> JsonArray()
        }
        ex.sendJson(200, body)
    }

    private fun categories(list: List<JsonObject>) = JsonArray().apply {
        list.forEach { c ->
            add(JsonObject().apply {
                addProperty("category_id", c.str("category_id"))
                addProperty("category_name", c.str("category_name"))
                addProperty("parent_id", 0)
            })
        }
    }

    /** Items of [all] (numbered by their place in the full list), filtered by [category]. */
    private fun list(all: List<JsonObject>, category: String?, map: (JsonObject, Int) -> JsonObject) = JsonArray().apply {
        all.forEachIndexed { i, item -> if (category == null || item.str("category_id") == category) add(map(item, i + 1)) }
    }

    private fun categoryName(list: List<JsonObject>, id: String?) = list.firstOrNull { it.str("category_id") == id }?.str("category_name")

    private fun isAdultName(name: String?) =
        name != null && (name.contains("XXX", true) || name.contains("+18") || name.contains("adult", true))

    private fun adultFlag(item: JsonObject, cats: List<JsonObject>): Int =
        if (item.has("is_adult")) (if (item.bool("is_adult")) 1 else 0)
        else if (isAdultName(categoryName(cats, item.str("category_id")))) 1 else 0

    private fun daysAgo(item: JsonObject, key: String) = (nowSecs() - (item.long(key) ?: 0) * DAY).toString()

    private fun img(kind: String, id: Long) = "$baseUrl/img/$kind/$id.png"

    private fun catIds(item: JsonObject) = JsonArray().apply { item.str("category_id")?.toIntOrNull()?.let { add(it) } }

    private fun liveItem(ch: JsonObject, num: Int) = JsonObject().apply {
        val id = ch.long("stream_id")!!
        addProperty("num", num)
        addProperty("name", ch.str("name"))
        addProperty("stream_type", "live")
        addProperty("stream_id", id)
        addProperty("stream_icon", if (ch.bool("no_image")) "" else img("live", id))
        add("epg_channel_id", if (ch.has("epg")) JsonPrimitive("ch$id.stub") else JsonNull.INSTANCE)
        addProperty("added", daysAgo(ch, "added_days_ago"))
        addProperty("is_adult", adultFlag(ch, liveCategories))
        addProperty("category_id", ch.str("category_id"))
        add("category_ids", catIds(ch))
        addProperty("custom_sid", "")
        // tv_archive and its duration are always 0, so no channel offers catch-up here. A panel
        // can report an archive per channel.
        addProperty("tv_archive", 0)
        addProperty("direct_source", "")
        addProperty("tv_archive_duration", 0)
    }

    private fun vodItem(m: JsonObject, num: Int) = JsonObject().apply {
        val id = m.long("stream_id")!!
        val rating = m.str("rating") ?: ""
        addProperty("num", num)
        addProperty("name", m.str("name"))
        addProperty("stream_type", "movie")
        addProperty("stream_id", id)
        addProperty("stream_icon", if (m.bool("no_image")) "" else img("vod", id))
        addProperty("rating", rating)
        addProperty("rating_5based", (rating.toDoubleOrNull() ?: 0.0) / 2)
        addProperty("tmdb", m.str("tmdb_id") ?: "")
        addProperty("added", daysAgo(m, "added_days_ago"))
        addProperty("is_adult", adultFlag(m, vodCategories))
        addProperty("category_id", m.str("category_id"))
        add("category_ids", catIds(m))
        addProperty("container_extension", m.str("container_extension") ?: "mp4")
        addProperty("custom_sid", "")
        addProperty("direct_source", "")
    }

    private fun seriesItem(s: JsonObject, num: Int) = JsonObject().apply {
        val id = s.long("series_id")!!
        val rating = s.str("rating") ?: ""
        addProperty("num", num)
        addProperty("name", s.str("name"))
        addProperty("series_id", id)
        addProperty("cover", if (s.bool("no_image")) "" else img("series", id))
        addProperty("plot", s.str("plot") ?: "")
        addProperty("cast", s.str("cast") ?: "")
        addProperty("director", s.str("director") ?: "")
        addProperty("genre", s.str("genre") ?: "")
        addProperty("releaseDate", s.str("releaseDate") ?: "")
        addProperty("last_modified", daysAgo(s, "last_modified_days_ago"))
        addProperty("rating", rating)
        addProperty("rating_5based", (rating.toDoubleOrNull() ?: 0.0) / 2)
        add("backdrop_path", backdrops(s, "series", id))
        addProperty("youtube_trailer", "")
        addProperty("tmdb", s.str("tmdb_id") ?: "")
        addProperty("episode_run_time", s.str("episode_run_time") ?: "")
        addProperty("category_id", s.str("category_id"))
        add("category_ids", catIds(s))
    }

    private fun backdrops(item: JsonObject, kind: String, id: Long) = JsonArray().apply {
        if (!item.bool("no_backdrop") && !item.bool("no_image")) add(img("backdrop/$kind", id))
    }

    private fun vodInfo(vodId: Long?): JsonElement {
        val m = vod.firstOrNull { it.long("stream_id") == vodId } ?: return JsonArray()
        val id = m.long("stream_id")!!
        val info = m.getAsJsonObject("info") ?: JsonObject()
        val poster = if (m.bool("no_image")) "" else img("vod", id)
        val secs = info.long("duration_secs") ?: 0
        val name = m.str("name") ?: ""
        return JsonObject().apply {
            add("info", JsonObject().apply {
                addProperty("kinopoisk_url", "")
                addProperty("tmdb_id", m.str("tmdb_id") ?: "")
                addProperty("name", name)
                addProperty("o_name", info.str("o_name") ?: name)
                addProperty("cover_big", poster)
                addProperty("movie_image", poster)
                addProperty("releasedate", info.str("releasedate") ?: "")
                addProperty("episode_run_time", (secs / 60).toString())
                addProperty("youtube_trailer", "")
                addProperty("director", info.str("director") ?: "")
                addProperty("actors", info.str("cast") ?: "")
                addProperty("cast", info.str("cast") ?: "")
                addProperty("description", info.str("plot") ?: "")
                addProperty("plot", info.str("plot") ?: "")
                addProperty("age", info.str("age") ?: "")
                addProperty("country", info.str("country") ?: "")
                addProperty("genre", info.str("genre") ?: "")
                add("backdrop_path", backdrops(m, "vod", id))
                addProperty("duration_secs", secs)
                addProperty("duration", hms(secs))
                add("video", JsonObject().apply {
                    // The video block claims the same 160x90 h264 stream and bitrate 120 for every
                    // title. A real provider reports each file's own probe data.
                    addProperty("codec_name", "h264"); addProperty("profile", "Constrained Baseline")
                    addProperty("width", 160); addProperty("height", 90)
                })
                info.get("audio")?.let { add("audio", it) }
                addProperty("bitrate", 120)
                addProperty("rating", m.str("rating") ?: "")
                add("subtitles", info.get("subtitles") ?: JsonArray())
            })
            add("movie_data", JsonObject().apply {
                addProperty("stream_id", id)
                addProperty("name", name)
                addProperty("added", daysAgo(m, "added_days_ago"))
                addProperty("category_id", m.str("category_id"))
                add("category_ids", catIds(m))
                addProperty("container_extension", m.str("container_extension") ?: "mp4")
                addProperty("custom_sid", "")
                addProperty("direct_source", "")
            })
        }
    }

    private fun seriesInfo(seriesId: Long?): JsonElement {
        val s = series.firstOrNull { it.long("series_id") == seriesId } ?: return JsonArray()
        val id = s.long("series_id")!!
        val cover = if (s.bool("no_image")) "" else img("series", id)
        val seasons = s.objects("seasons")
        return JsonObject().apply {
            add("seasons", JsonArray().apply {
                seasons.forEach { se ->
                    val n = se.long("season")!!
                    add(JsonObject().apply {
                        addProperty("air_date", se.str("air_date") ?: "")
                        addProperty("episode_count", se.objects("episodes").size)
                        addProperty("id", id * 1000 + n)
                        addProperty("name", "Temporada $n")
                        addProperty("overview", "")
                        addProperty("season_number", n)
                        addProperty("cover", cover)
                        addProperty("cover_big", cover)
                    })
                }
            })
            // The info block reuses the series list entry, so plot, cast, rating and backdrop
            // match get_series exactly. The tmdb key is then renamed per series from the data's
            // tmdb_key.
            add("info", seriesItem(s, 0).apply {
                remove("num"); remove("series_id"); remove("tmdb")
                // Some panels name the field "tmdb", others "tmdb_id"; the data picks one per series.
                addProperty(s.str("tmdb_key") ?: "tmdb_id", s.str("tmdb_id") ?: "")
            })
            add("episodes", JsonObject().apply {
                seasons.forEach { se ->
                    val n = se.long("season")!!
                    add(n.toString(), JsonArray().apply {
                        se.objects("episodes").forEach { ep -> add(episode(s, n, ep)) }
                    })
                }
            })
        }
    }

    private fun episode(s: JsonObject, season: Long, ep: JsonObject) = JsonObject().apply {
        val id = ep.long("id")!!
        val secs = ep.long("duration_secs") ?: 0
        addProperty("id", id.toString())
        addProperty("episode_num", ep.long("episode_num"))
        addProperty("title", ep.str("title") ?: "")
        addProperty("container_extension", ep.str("container_extension") ?: "mp4")
        add("info", JsonObject().apply {
            addProperty("releasedate", ep.str("releasedate") ?: "")
            addProperty("plot", ep.str("plot") ?: "")
            addProperty("duration_secs", secs)
            addProperty("duration", hms(secs))
            // The episode image is keyed by episode id but blanked by the series' no_image flag.
            // Every episode's added time is the series' last_modified, not a value of its own.
            addProperty("movie_image", if (s.bool("no_image")) "" else img("episode", id))
            addProperty("bitrate", 120)
            addProperty("rating", ep.str("rating") ?: "")
            addProperty("season", season.toString())
        })
        addProperty("custom_sid", "")
        addProperty("added", daysAgo(s, "last_modified_days_ago"))
        addProperty("season", season)
        addProperty("direct_source", "")
    }

    /** Programmes from the channel's list, one per slot, starting with the one on air now. */
    private fun shortEpg(streamId: Long?, limit: Int): JsonElement {
        val listings = JsonArray()
        val ch = live.firstOrNull { it.long("stream_id") == streamId }
        val epg = ch?.getAsJsonObject("epg")
        val programs = epg?.objects("programs").orEmpty()
        if (ch != null && programs.isNotEmpty()) {
            // The guide is generated rather than stored: the channel's programmes repeat in fixed
            // slots aligned to the epoch clock. For example, with 60-minute slots (3600 s),
            // now=7300 and three programmes, first=2, so the first listing starts at 7200 and
            // shows programs[2], followed by programs[0] at 10800.
            val slot = (epg!!.long("slot_minutes") ?: 60) * 60
            val first = nowSecs() / slot
            for (i in 0 until limit.coerceIn(1, 50)) {
                val n = first + i
                val start = n * slot
                val p = programs[(n % programs.size).toInt()]
                listings.add(JsonObject().apply {
                    addProperty("id", "${streamId}$n")
                    addProperty("epg_id", "1")
                    addProperty("title", b64(p.str("title") ?: ""))
                    addProperty("lang", "es")
                    addProperty("start", localTime(start))
                    addProperty("end", localTime(start + slot))
                    addProperty("description", b64(p.str("description") ?: ""))
                    addProperty("channel_id", "ch$streamId.stub")
                    addProperty("start_timestamp", start.toString())
                    addProperty("stop_timestamp", (start + slot).toString())
                    addProperty("stream_id", streamId.toString())
                })
            }
        }
        return JsonObject().apply { add("epg_listings", listings) }
    }

    // ---- streams ----

    private fun stream(ex: HttpExchange, kind: String, username: String, password: String, file: String) {
        val user = findUser(username, password) ?: return ex.sendText(401, "bad credentials")
        if (status(user) != "Active") return ex.sendText(403, "line ${status(user)}")
        val id = file.substringBefore('.').toLongOrNull()
        val ext = file.substringAfterLast('.', "").lowercase()
        val item = when (kind) {
            "live" -> live.firstOrNull { it.long("stream_id") == id }
            "movie" -> vod.firstOrNull { it.long("stream_id") == id }
            else -> series.firstOrNull { s -> s.objects("seasons").any { se -> se.objects("episodes").any { it.long("id") == id } } }
        } ?: return ex.sendText(404, "no such stream")
        // The media does not depend on the id. Every live or episode .ts gets the same sample.ts,
        // and every other extension gets sample.mp4, or long.mp4 for long_clip titles. A real
        // provider streams each title's own file, and a live .ts would be a continuous stream.
        when (ext) {
            "m3u8" -> {
                // A live window of two minutes of 2-second segments that moves with the clock (the
                // HLS stand-in plays the window once, so a channel stays on air that long).
                val seq = System.currentTimeMillis() / 2000 - (LIVE_SEGMENTS - 1)
                val body = buildString {
                    append("#EXTM3U\n#EXT-X-VERSION:3\n#EXT-X-TARGETDURATION:2\n#EXT-X-MEDIA-SEQUENCE:$seq\n")
                    for (n in seq until seq + LIVE_SEGMENTS) append("#EXTINF:2.000,\n$id.ts?seq=$n\n")
                }
                ex.sendBytes(200, "application/vnd.apple.mpegurl", body.toByteArray(), ranges = false)
            }
            "ts" -> ex.sendBytes(200, "video/mp2t", sampleTs)
            else -> ex.sendBytes(200, "video/mp4", if (item.bool("long_clip")) longMp4 else sampleMp4)
        }
    }

    // ---- formats ----

    private fun b64(text: String) = Base64.getEncoder().encodeToString(text.toByteArray(Charsets.UTF_8))

    private fun hms(secs: Long) = "%02d:%02d:%02d".format(secs / 3600, (secs % 3600) / 60, secs % 60)

    private fun localTime(secs: Long): String =
        SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).apply { timeZone = TimeZone.getTimeZone(timezone) }.format(Date(secs * 1000))

    companion object {
        private const val DAY = 86_400L
        private const val LIVE_SEGMENTS = 60
    }
}
