/*
 * Builds an XtSeriesInfo from a JSON object that must hold an info object and may hold an episodes
 * object keyed by season number. Without info it throws XtreamError.Data. Without episodes, the
 * season map is empty.
 */
package cl.renribex.data.xtream

import com.google.gson.JsonParser

internal class SeriesInfoParser(private val json: String) : () -> XtSeriesInfo {
    override fun invoke(): XtSeriesInfo = with(XtreamParser) {
        val root = JsonParser.parseString(json).asJsonObject
        val info = root.getAsJsonObject("info") ?: throw XtreamError.Data()
        val episodesRoot = root.getAsJsonObject("episodes")

        // A LinkedHashMap keeps the seasons in the ascending order in which they are inserted
        // below.
        val episodesBySeason = LinkedHashMap<Int, List<XtEpisode>>()
        if (episodesRoot != null) {
            // Non-numeric keys are dropped and the rest are sorted as integers, so the keys "10",
            // "2" and "x" give season 2 and then season 10.
            val seasonKeys = episodesRoot.keySet()
                .mapNotNull { k -> k.toIntOrNull()?.let { k to it } }
                .sortedBy { it.second }
            for ((key, season) in seasonKeys) {
                val arr = episodesRoot.getAsJsonArray(key) ?: continue
                val eps = arr.map { it.asJsonObject.toXtEpisode(season) }
                    .sortedBy { it.number }           // ASC — episodio 1 primero
                // A season whose episode array is empty is left out of the map.
                if (eps.isNotEmpty()) episodesBySeason[season] = eps
            }
        }

        // tmdb_id is tried before tmdb. The value is trimmed and kept only as a positive Long, so
        // " 42 " gives 42, while "0" or "n/a" give null.
        return XtSeriesInfo(
            name = info.stringOrNull("name").orEmpty(),
            plot = info.stringOrNull("plot"),
            backdrop = info.firstOfArrayOrNull("backdrop_path"),
            cover = info.stringOrNull("cover"),
            episodesBySeason = episodesBySeason,
            genre = info.stringOrNull("genre"),
            releaseDate = info.stringOrNull("releaseDate"),
            rating = info.doubleOrNull("rating"),
            cast = info.stringOrNull("cast"),
            director = info.stringOrNull("director"),
            tmdbId = (info.stringOrNull("tmdb_id") ?: info.stringOrNull("tmdb"))
                ?.trim()?.toLongOrNull()?.takeIf { it > 0L },
        )
    }
}
