package cl.renribex.data.tmdb

import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser

object TmdbParser {

    private val PROFILE_BASE = System.getProperty("renribex.tmdb.images", "https://image.tmdb.org/t/p/w185")

    /** Elenco del arreglo `cast`, sin nombres repetidos ni nombres sin letras latinas. */
    fun cast(json: String, limit: Int = 15): List<TmdbPerson> = runCatching {
        // Any parse error or a non-object root ends in the runCatching and yields an empty list,
        // never an exception.
        val cast = JsonParser.parseString(json).asJsonObject.getAsJsonArray("cast")
            ?: return@runCatching emptyList()
        cast.mapNotNull { it.asObjectOrNull() }
            .mapNotNull { obj ->
                val name = obj.str("name")?.takeIf { hasLatinLetters(it) } ?: return@mapNotNull null
                // Falls back to the first entry of `roles` when there is no top-level `character`.
                val role = obj.str("character")
                    ?: obj.getAsJsonArray("roles")?.firstOrNull()?.asObjectOrNull()?.str("character")
                TmdbPerson(
                    name = name,
                    character = role,
                    photoUrl = obj.str("profile_path")?.let { PROFILE_BASE + it },
                    id = obj.get("id")?.takeIf { it.isJsonPrimitive }?.asLong,
                )
            }
            .distinctBy { it.name }
            .take(limit)
    }.getOrDefault(emptyList())

    /** Títulos del arreglo `results`. */
    fun titles(json: String): List<TmdbTitle> = titlesIn(json, "results")

    /**
     * Créditos de una persona: su filmografía mezclando películas y series,
     * sin duplicados, más conocido primero.
     */
    fun personTitles(json: String): List<TmdbTitle> = runCatching {
        val cast = JsonParser.parseString(json).asJsonObject.getAsJsonArray("cast")
            ?: return@runCatching emptyList()
        // Keyed by id alone, so a movie and a series with the same id share one popularity and the
        // later entry wins; a missing id maps to 0.
        val popularity = cast.mapNotNull { it.asObjectOrNull() }
            .associate {
                (it.get("id")?.asLong ?: 0L) to
                    (it.get("popularity")?.takeIf { e -> e.isJsonPrimitive }?.asDouble ?: 0.0)
            }
        // Movie and series ids can match, so duplicates are judged on the pair, not the id alone.
        titlesIn(json, "cast")
            .distinctBy { it.isTv to it.tmdbId }
            .sortedByDescending { popularity[it.tmdbId] ?: 0.0 }
    }.getOrDefault(emptyList())

    /**
     * La key del primer `results` en YouTube que sea Trailer o Teaser.
     * Prefiere los en español, luego el trailer sobre el teaser y, en igualdad,
     * los marcados oficiales; devuelve cualquier tráiler antes que ninguno.
     */
    fun trailerKey(json: String): String? = runCatching {
        val results = JsonParser.parseString(json).asJsonObject.getAsJsonArray("results")
            ?: return@runCatching null
        results.mapNotNull { it.asObjectOrNull() }
            .filter { it.str("site").equals("YouTube", ignoreCase = true) && it.str("key") != null }
            .filter { it.str("type") == "Trailer" || it.str("type") == "Teaser" }
            .sortedWith(
                compareBy(
                    { if (it.str("iso_639_1") == "es") 0 else 1 },
                    { if (it.str("type") == "Trailer") 0 else 1 },
                    { if (it.get("official")?.takeIf { e -> e.isJsonPrimitive }?.asBoolean == true) 0 else 1 },
                )
            )
            .firstOrNull()?.str("key")
    }.getOrNull()

    private fun titlesIn(json: String, arrayName: String): List<TmdbTitle> = runCatching {
        val array = JsonParser.parseString(json).asJsonObject.getAsJsonArray(arrayName)
            ?: return@runCatching emptyList()
        array.mapNotNull { it.asObjectOrNull() }.mapNotNull { obj ->
            val id = obj.get("id")?.takeIf { it.isJsonPrimitive }?.asLong ?: return@mapNotNull null
            // Las películas traen `title`/`release_date`; las series,
            // `name`/`first_air_date`. Una entrada sin título local se omite.
            val title = obj.str("title") ?: obj.str("name") ?: return@mapNotNull null
            val original = obj.str("original_title") ?: obj.str("original_name")
            val date = obj.str("release_date") ?: obj.str("first_air_date")
            // The year is the first four characters, e.g. "2019-05-01" gives 2019; an unreadable
            // prefix gives null.
            val year = date?.take(4)?.toIntOrNull()
            // An explicit `media_type` decides; without it, an entry with no `title` is taken as a
            // series.
            val isTv = obj.str("media_type")?.let { it == "tv" } ?: (obj.str("title") == null)
            TmdbTitle(
                tmdbId = id,
                title = title,
                originalTitle = original,
                year = year,
                isTv = isTv,
            )
        }
    }.getOrDefault(emptyList())

    /** Indica si el texto contiene al menos una letra de escritura latina. */
    fun hasLatinLetters(text: String): Boolean =
        text.any { Character.UnicodeScript.of(it.code) == Character.UnicodeScript.LATIN }

    private fun JsonElement.asObjectOrNull(): JsonObject? =
        if (isJsonObject) asJsonObject else null

    /**
     * Blank or whitespace-only values count as missing, like absent or non-primitive ones.
     */
    private fun JsonObject.str(key: String): String? =
        get(key)?.takeIf { it.isJsonPrimitive }?.asString?.trim()?.takeIf { it.isNotEmpty() }
}
