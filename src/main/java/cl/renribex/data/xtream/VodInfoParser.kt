/*
 * Builds an XtVodInfo from a JSON root with a required info object and an optional movie_data
 * object. Without info it throws XtreamError.Data.
 */
package cl.renribex.data.xtream

import com.google.gson.JsonParser

internal class VodInfoParser(private val json: String) : () -> XtVodInfo {
    override fun invoke(): XtVodInfo = with(XtreamParser) {
        val root = JsonParser.parseString(json).asJsonObject
        val info = root.getAsJsonObject("info") ?: throw XtreamError.Data()
        // With no movie_data, categoryId and extension are null, while the fields read from info
        // still fill in.
        val movieData = root.getAsJsonObject("movie_data")
        // poster prefers movie_image and falls back to cover_big. tmdb_id is trimmed and kept only
        // as a positive Long, so "0" or "abc" give null.
        return XtVodInfo(
            backdrop = info.firstOfArrayOrNull("backdrop_path"),
            poster = info.stringOrNull("movie_image")
                ?: info.stringOrNull("cover_big"),
            tmdbId = info.stringOrNull("tmdb_id")?.trim()?.toLongOrNull()?.takeIf { it > 0L },
            plot = info.stringOrNull("plot"),
            genre = info.stringOrNull("genre"),
            releaseDate = info.stringOrNull("releasedate"),
            rating = info.doubleOrNull("rating"),
            cast = info.stringOrNull("cast"),
            director = info.stringOrNull("director"),
            duration = info.stringOrNull("duration"),
            durationSecs = info.longOrNull("duration_secs"),
            categoryId = movieData?.stringOrNull("category_id"),
            audio = info.mediaTrackLabelOrNull("audio"),
            subtitles = info.mediaTrackLabelOrNull("subtitles"),
            extension = movieData?.stringOrNull("container_extension"),
        )
    }
}
