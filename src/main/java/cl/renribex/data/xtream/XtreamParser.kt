package cl.renribex.data.xtream

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonParseException
import com.google.gson.JsonParser
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonToken
import java.io.Reader

/**
 * Maps Xtream API JSON, given as strings or as a [Reader], to the Xt* models.
 */
object XtreamParser {

    fun userInfo(json: String): XtUserInfo = wrapErrors(UserInfoParser(json))

    fun categories(json: String): List<XtCategory> = wrapErrors {
        asArray(json).map { element ->
            val obj = element.asJsonObject
            XtCategory(obj.stringOrNull("category_id") ?: "", obj.stringOrNull("category_name") ?: "")
        }
    }

    fun liveStreams(json: String): List<XtLive> = wrapErrors(LiveStreamsParser(json))

    fun vodStreams(json: String): List<XtVod> = wrapErrors(VodStreamsParser(json))

    fun vodInfo(json: String): XtVodInfo = wrapErrors(VodInfoParser(json))

    fun series(json: String): List<XtSeries> = wrapErrors(SeriesListParser(json))

    fun seriesInfo(json: String): XtSeriesInfo = wrapErrors(SeriesInfoParser(json))

    /** Counts the entries of a streamed JSON array whose "is_adult" flag is not set. */
    fun countNonAdult(reader: Reader): Int = wrapErrors {
        val json = JsonReader(reader)
        json.beginArray()
        var count = 0
        while (json.hasNext()) {
            json.beginObject()
            var adult = false
            while (json.hasNext()) {
                if (json.nextName() == "is_adult") {
                    adult = json.readBoolTolerant()
                    continue
                }
                json.skipValue()
            }
            json.endObject()
            if (!adult) count++
        }
        json.endArray()
        count
    }

    fun parseAllSeries(reader: Reader): List<XtSeries> = wrapErrors(AllSeriesStreamParser(reader))

    fun seriesSummary(reader: Reader, top: Int): Pair<Int, List<XtSeries>> =
        wrapErrors(SeriesSummaryStreamParser(reader, top))

    internal fun asArray(json: String): JsonArray = JsonParser.parseString(json).asJsonArray

    /** Maps parse failures to [XtreamError.Data]; an [XtreamError] passes through unchanged. */
    private fun <T> wrapErrors(block: () -> T): T {
        try {
            return block()
        } catch (e: XtreamError) {
            throw e
        } catch (e: JsonParseException) {
            throw XtreamError.Data(e)
        } catch (e: IllegalStateException) {
            throw XtreamError.Data(e)
        } catch (e: NumberFormatException) {
            throw XtreamError.Data(e)
        } catch (e: UnsupportedOperationException) {
            throw XtreamError.Data(e)
        } catch (e: ClassCastException) {
            throw XtreamError.Data(e)
        }
    }

    /** Optional string getter: blank or JSON-null becomes null. */
    internal fun JsonObject.stringOrNull(key: String): String? {
        val el = get(key) ?: return null
        return if (el.isJsonNull) null else el.asString.ifBlank { null }
    }

    /** Numeric getter that also accepts numeric strings, returning [default] when missing or not a number. */
    internal fun JsonObject.intTolerant(key: String, default: Int = 0): Int {
        val el = get(key) ?: return default
        if (el.isJsonNull) return default
        return el.asString.toIntOrNull() ?: default
    }

    internal fun JsonObject.longTolerant(key: String, default: Long = 0): Long {
        val el = get(key) ?: return default
        if (el.isJsonNull) return default
        return el.asString.toLongOrNull() ?: default
    }

    internal fun JsonObject.longOrNull(key: String): Long? {
        val el = get(key) ?: return null
        if (el.isJsonNull) return null
        return el.asString.toLongOrNull()
    }

    internal fun JsonObject.doubleOrNull(key: String): Double? {
        val el = get(key) ?: return null
        if (el.isJsonNull) return null
        val text = el.asString
        if (text.isBlank()) return null
        return text.toDoubleOrNull()
    }

    internal fun JsonObject.boolTolerant(key: String): Boolean {
        val el = get(key) ?: return false
        if (el.isJsonNull) return false
        // "1" and "true" in any case count as set.
        val text = el.asString
        return text == "1" || text.equals("true", ignoreCase = true)
    }

    /**
     * Returns the first element of an array field such as "backdrop_path" as a string, or null
     * when the field is missing, not an array, empty, or its first element is null or blank.
     */
    internal fun JsonObject.firstOfArrayOrNull(key: String): String? {
        val el = get(key) ?: return null
        if (!el.isJsonArray) return null
        val arr = el.asJsonArray
        if (arr.size() == 0) return null
        val first = arr[0]
        if (first.isJsonNull) return null
        return first.asString.ifBlank { null }
    }

    /**
     * Reads a media track field that may be a track object, an array of track objects or
     * strings, or a plain value, as one label. Array entries are de-duplicated and joined
     * with ", ". Null, missing and blank results become null.
     */
    internal fun JsonObject.mediaTrackLabelOrNull(key: String): String? {
        val el = get(key) ?: return null
        if (el.isJsonNull) return null
        if (el.isJsonObject) return trackLabel(el.asJsonObject)
        if (el.isJsonArray) {
            val labels = el.asJsonArray.mapNotNull { item ->
                when {
                    item.isJsonObject -> trackLabel(item.asJsonObject)
                    item.isJsonNull -> null
                    else -> item.asString.ifBlank { null }
                }
            }
            return labels.distinct().joinToString(", ").ifBlank { null }
        }
        return el.asString.ifBlank { null }
    }

    /** Label of a track object: tags.title, else tags.language, language or codec_name. */
    private fun trackLabel(obj: JsonObject): String? {
        val tags = obj.getAsJsonObject("tags")
        tags?.stringOrNull("title")?.let { return it }
        return tags?.stringOrNull("language")
            ?: obj.stringOrNull("language")
            ?: obj.stringOrNull("codec_name")
    }

    /** Maps a series listing entry to [XtSeries]. */
    internal fun JsonObject.toXtSeries(): XtSeries = XtSeries(
        seriesId = longTolerant("series_id"),
        name = stringOrNull("name") ?: "",
        cover = stringOrNull("cover"),
        backdrop = firstOfArrayOrNull("backdrop_path"),
        plot = stringOrNull("plot"),
        genre = stringOrNull("genre"),
        releaseDate = stringOrNull("releaseDate"),
        rating = doubleOrNull("rating"),
        lastModified = longTolerant("last_modified"),
        categoryId = stringOrNull("category_id"),
    )

    /** Maps an episode entry; [seasonNum] is used when "season" is missing or not a number. */
    internal fun JsonObject.toXtEpisode(seasonNum: Int): XtEpisode {
        val info = getAsJsonObject("info")
        return XtEpisode(
            id = longTolerant("id"),
            season = intTolerant("season", seasonNum),
            number = intTolerant("episode_num"),
            title = stringOrNull("title") ?: "",
            extension = stringOrNull("container_extension"),
            plot = info?.stringOrNull("plot"),
            image = info?.stringOrNull("movie_image"),
            durationLabel = info?.durationLabelOrNull(),
            releaseDate = info?.stringOrNull("releasedate"),
            rating = info?.doubleOrNull("rating"),
        )
    }

    /**
     * Episode runtime as a short label such as "1h 5m" or "45m", taken from "duration"
     * (h:m:s) or else from "duration_secs".
     */
    private fun JsonObject.durationLabelOrNull(): String? {
        val fromHms = stringOrNull("duration")?.let(::parseHmsSeconds)?.takeIf { it > 0L }
        val fromSecs = longTolerant("duration_secs").takeIf { it > 0L }
        val secs = fromHms ?: fromSecs ?: return null
        val hours = secs / 3_600
        val minutes = (secs % 3_600) / 60
        return if (hours > 0) "${hours}h ${minutes}m" else "${minutes}m"
    }

    private fun parseHmsSeconds(value: String): Long? {
        val parts = value.split(":")
        if (parts.size != 3) return null
        val h = parts[0].trim().toLongOrNull() ?: return null
        val m = parts[1].trim().toLongOrNull() ?: return null
        val s = parts[2].trim().toLongOrNull() ?: return null
        return h * 3_600 + m * 60 + s
    }

    /**
     * Reads a flag sent as a boolean, a string or a number: strings "1" or "true" and the
     * number 1 are true. Null and other tokens are consumed and read as false.
     */
    internal fun JsonReader.readBoolTolerant(): Boolean {
        return when (peek()) {
            JsonToken.BOOLEAN -> nextBoolean()
            JsonToken.STRING -> {
                val text = nextString()
                text == "1" || text.equals("true", ignoreCase = true)
            }
            JsonToken.NUMBER -> nextString() == "1"
            JsonToken.NULL -> { nextNull(); false }
            else -> { skipValue(); false }
        }
    }

    /** Reads a scalar field as a string. Null tokens and blank strings become null. */
    private fun JsonReader.readStringOrNull(): String? {
        if (peek() == JsonToken.NULL) { nextNull(); return null }
        return nextString().ifBlank { null }
    }

    private fun JsonReader.readLongTolerant(): Long {
        if (peek() == JsonToken.NULL) { nextNull(); return 0 }
        return nextString().toLongOrNull() ?: 0
    }

    /** Reads a number or numeric string; null, blank and non-numeric values become null. */
    private fun JsonReader.readDoubleOrNull(): Double? {
        if (peek() == JsonToken.NULL) { nextNull(); return null }
        val text = nextString()
        if (text.isBlank()) return null
        return text.toDoubleOrNull()
    }

    /**
     * Reads an array and returns its first non-blank string element. A value that is not an
     * array is skipped and yields null.
     */
    private fun JsonReader.readFirstOfArrayOrNull(): String? {
        if (peek() != JsonToken.BEGIN_ARRAY) { skipValue(); return null }
        var first: String? = null
        beginArray()
        while (hasNext()) {
            val item = readStringOrNull()
            if (first == null && item != null) first = item
        }
        endArray()
        return first
    }

    @JvmName("readXtSeriesFrom")
    internal fun readXtSeries(reader: JsonReader): XtSeries = reader.readXtSeries()

    /** Reads one series directly from the token stream, skipping unknown fields. */
    internal fun JsonReader.readXtSeries(): XtSeries {
        var seriesId = 0L
        var name = ""
        var cover: String? = null
        var backdrop: String? = null
        var plot: String? = null
        var genre: String? = null
        var releaseDate: String? = null
        var rating: Double? = null
        var lastModified = 0L
        var categoryId: String? = null

        beginObject()
        while (hasNext()) {
            when (nextName()) {
                "series_id" -> seriesId = readLongTolerant()
                "name" -> name = readStringOrNull() ?: ""
                "cover" -> cover = readStringOrNull()
                "backdrop_path" -> backdrop = readFirstOfArrayOrNull()
                "plot" -> plot = readStringOrNull()
                "genre" -> genre = readStringOrNull()
                "releaseDate" -> releaseDate = readStringOrNull()
                "rating" -> rating = readDoubleOrNull()
                "last_modified" -> lastModified = readLongTolerant()
                "category_id" -> categoryId = readStringOrNull()
                else -> skipValue()
            }
        }
        endObject()

        return XtSeries(
            seriesId = seriesId,
            name = name,
            cover = cover,
            backdrop = backdrop,
            plot = plot,
            genre = genre,
            releaseDate = releaseDate,
            rating = rating,
            lastModified = lastModified,
            categoryId = categoryId,
        )
    }
}
