/*
 * Stand-in for The Movie Database (what TmdbClient calls under https://api.themoviedb.org/3 and the
 * profile images under https://image.tmdb.org/t/p/w185): /3/movie/{id}/credits,
 * /3/tv/{id}/aggregate_credits, /3/{movie|tv}/{id}/recommendations|similar|videos,
 * /3/person/{id}/combined_credits, /3/trending/{movie|tv|all}/week, and /t/p/{size}/{file}.
 * Answers are computed from the request and stubs/tmdb-data.json; /3/ requests without api_key get 401.
 */
package cl.renribex.stubs

import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonNull
import com.google.gson.JsonObject
import com.google.gson.JsonPrimitive
import com.sun.net.httpserver.HttpExchange

class StubTmdbServer(private val data: JsonObject = StubFiles.json("tmdb-data.json")) : StubServer("tmdb") {

    private val pageSize = data.long("page_size")?.toInt() ?: 20
    private val people = data.getAsJsonObject("people")
    private val movies = data.getAsJsonObject("movies")
    private val tv = data.getAsJsonObject("tv")
    private val trending = data.getAsJsonObject("trending")

    /** Value for the app's renribex.tmdb.api setting. */
    val apiBase: String get() = "$baseUrl/3"

    /** Value for the app's renribex.tmdb.images setting (profile size w185). */
    val imageBase: String get() = "$baseUrl/t/p/w185"

    override fun handle(ex: HttpExchange) {
        val seg = ex.pathSegments()
        if (seg.firstOrNull() == "t" && seg.getOrNull(1) == "p") return ex.sendPlaceholderPng()
        if (seg.firstOrNull() != "3") return notFound(ex)
        val q = ex.query()
        if (q["api_key"].isNullOrBlank()) {
            // Any non-blank api_key is accepted here. TMDB checks the key itself and gives this
            // same 401 body for an unknown key as well.
            return ex.sendJson(401, """{"status_code":7,"status_message":"Invalid API key: You must be granted a valid key.","success":false}""")
        }
        val page = q["page"]?.toIntOrNull()?.coerceAtLeast(1) ?: 1
        val p = seg.drop(1)
        val body: JsonElement? = when {
            p.size == 3 && p[0] == "movie" && p[2] == "credits" -> credits(movies, p[1], aggregate = false)
            p.size == 3 && p[0] == "tv" && p[2] == "aggregate_credits" -> credits(tv, p[1], aggregate = true)
            p.size == 3 && p[0] in KINDS && (p[2] == "recommendations" || p[2] == "similar") ->
                entry(p[0], p[1])?.let { e -> paged(ids(e, p[2]).mapNotNull { title(p[0], it) }, page) }
            p.size == 3 && p[0] in KINDS && p[2] == "videos" ->
                entry(p[0], p[1])?.let { e -> videos(p[1], e, q) }
            p.size == 3 && p[0] == "person" && p[2] == "combined_credits" -> combinedCredits(p[1])
            p.size == 3 && p[0] == "trending" && p[2] == "week" -> when (p[1]) {
                "all" -> paged(trendingTitles("movie") + trendingTitles("tv"), page)
                in KINDS -> paged(trendingTitles(p[1]), page)
                else -> null
            }
            else -> null
        }
        if (body == null) notFound(ex) else ex.sendJson(200, body)
    }

    private fun notFound(ex: HttpExchange) =
        ex.sendJson(404, """{"success":false,"status_code":34,"status_message":"The resource you requested could not be found."}""")

    private fun table(kind: String) = if (kind == "tv") tv else movies

    private fun entry(kind: String, id: String): JsonObject? = table(kind).getAsJsonObject(id)

    private fun ids(e: JsonObject, key: String) = e.getAsJsonArray(key)?.map { it.asLong } ?: emptyList()

    private fun profilePath(personId: String): String? =
        if (people.getAsJsonObject(personId)?.bool("no_photo") == true) null else "/$personId.jpg"

    /** A result entry as TMDB lists it (title/release_date for movies, name/first_air_date for series). */
    private fun title(kind: String, id: Long): JsonObject? {
        val e = entry(kind, id.toString()) ?: return null
        return JsonObject().apply {
            addProperty("adult", false)
            addProperty("backdrop_path", "/backdrop-$kind-$id.jpg")
            addProperty("id", id)
            if (kind == "movie") {
                addProperty("title", e.str("title")); addProperty("original_title", e.str("original_title"))
                addProperty("release_date", e.str("release_date"))
            } else {
                addProperty("name", e.str("name")); addProperty("original_name", e.str("original_name"))
                addProperty("first_air_date", e.str("first_air_date"))
            }
            addProperty("overview", e.str("overview") ?: "")
            addProperty("poster_path", "/poster-$kind-$id.jpg")
            addProperty("media_type", kind)
            // genre_ids is always empty, and the backdrop and poster paths are built from kind and
            // id rather than read from the data. TMDB lists each title's real genres and image
            // paths.
            add("genre_ids", JsonArray())
            addProperty("popularity", e.get("popularity")?.asDouble ?: 0.0)
            addProperty("vote_average", e.get("vote_average")?.asDouble ?: 0.0)
        }
    }

    private fun trendingTitles(kind: String) =
        trending.getAsJsonArray(kind)?.mapNotNull { title(kind, it.asLong) } ?: emptyList()

    private fun paged(all: List<JsonObject>, page: Int) = JsonObject().apply {
        val totalPages = maxOf(1, (all.size + pageSize - 1) / pageSize)
        addProperty("page", page)
        add("results", JsonArray().apply { all.drop((page - 1) * pageSize).take(pageSize).forEach { add(it) } })
        addProperty("total_pages", totalPages)
        addProperty("total_results", all.size)
    }

    private fun person(castEntry: JsonObject, order: Int) = JsonObject().apply {
        val pid = castEntry.get("id").asLong.toString()
        val p = people.getAsJsonObject(pid) ?: JsonObject()
        addProperty("adult", false)
        addProperty("id", pid.toLong())
        // Every person is given Acting as their department, while TMDB reports each person's own
        // known_for_department.
        addProperty("known_for_department", "Acting")
        addProperty("name", p.str("name") ?: "")
        addProperty("original_name", p.str("name") ?: "")
        addProperty("popularity", p.get("popularity")?.asDouble ?: 0.0)
        add("profile_path", profilePath(pid)?.let { JsonPrimitive(it) } ?: JsonNull.INSTANCE)
        addProperty("order", order)
    }

    private fun credits(table: JsonObject, id: String, aggregate: Boolean): JsonElement? {
        val e = table.getAsJsonObject(id) ?: return null
        return JsonObject().apply {
            addProperty("id", id.toLong())
            add("cast", JsonArray().apply {
                e.objects("cast").forEachIndexed { i, c ->
                    add(person(c, i).apply {
                        if (aggregate) {
                            add("roles", JsonArray().apply {
                                add(JsonObject().apply {
                                    addProperty("credit_id", "stub-$id-$i")
                                    addProperty("character", c.str("character") ?: "")
                                    addProperty("episode_count", c.long("episode_count") ?: 1)
                                })
                            })
                            addProperty("total_episode_count", c.long("episode_count") ?: 1)
                        } else {
                            addProperty("cast_id", i)
                            addProperty("character", c.str("character") ?: "")
                            addProperty("credit_id", "stub-$id-$i")
                        }
                    })
                }
            })
            // crew is always empty here and in combinedCredits, whereas TMDB lists each title's
            // and person's crew credits.
            add("crew", JsonArray())
        }
    }

    /** Every movie and series whose cast lists the person. */
    private fun combinedCredits(personId: String): JsonElement? {
        if (people.getAsJsonObject(personId) == null) return null
        val cast = JsonArray()
        for (kind in KINDS) {
            for ((id, e) in table(kind).entrySet()) {
                val c = e.asJsonObject.objects("cast").firstOrNull { it.get("id").asLong.toString() == personId } ?: continue
                cast.add(title(kind, id.toLong())!!.apply {
                    addProperty("character", c.str("character") ?: "")
                    addProperty("credit_id", "stub-$id-$personId")
                    if (kind == "tv") addProperty("episode_count", c.long("episode_count") ?: 1)
                })
            }
        }
        return JsonObject().apply { add("cast", cast); add("crew", JsonArray()); addProperty("id", personId.toLong()) }
    }

    /** Videos in the request's languages (include_video_language plus language's), or all without either. */
    private fun videos(id: String, e: JsonObject, q: Map<String, String>) = JsonObject().apply {
        val langs = (q["include_video_language"]?.split(',').orEmpty() + listOfNotNull(q["language"]?.substringBefore('-')))
            .map { it.trim() }.filter { it.isNotEmpty() && it != "null" }.toSet()
        addProperty("id", id.toLong())
        add("results", JsonArray().apply {
            e.objects("videos").filter { langs.isEmpty() || it.str("iso_639_1") in langs }.forEachIndexed { i, v ->
                add(JsonObject().apply {
                    addProperty("iso_639_1", v.str("iso_639_1"))
                    // The country is derived from the language alone: MX for es and US for
                    // everything else. published_at is the same fixed instant for every video and
                    // the name is the type plus a counter. TMDB gives each video its own country,
                    // date and title.
                    addProperty("iso_3166_1", if (v.str("iso_639_1") == "es") "MX" else "US")
                    addProperty("name", "${v.str("type")} ${i + 1}")
                    addProperty("key", v.str("key"))
                    addProperty("site", "YouTube")
                    addProperty("size", 1080)
                    addProperty("type", v.str("type"))
                    addProperty("official", v.bool("official"))
                    addProperty("published_at", "2024-01-01T00:00:00.000Z")
                    addProperty("id", "stub-video-$id-$i")
                })
            }
        })
    }

    companion object {
        private val KINDS = listOf("movie", "tv")
    }
}
