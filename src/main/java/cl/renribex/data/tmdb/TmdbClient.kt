/*
 * Fetches cast, recommendations, person credits, trailer keys and weekly trending lists from the
 * TMDB API and parses them with TmdbParser. Every public method goes through the private get,
 * which serves a cached body while it is within its TTL. Otherwise get calls the network on the IO
 * dispatcher, stores a successful body and falls back to the stale cached text on failure. With a
 * blank API key, calls return an empty list or null without touching cache or network.
 */
package cl.renribex.data.tmdb

import cl.renribex.data.cache.TextDiskCache
import cl.renribex.data.model.PlayKind
import cl.renribex.data.xtream.defaultHttp
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.OkHttpClient
import okhttp3.Request

/**
 * Cliente de TMDB.
 *
 * Todo cae al último resultado cacheado cuando no hay red.
 */
class TmdbClient(
    private val apiKey: String,
    private val cache: TextDiskCache,
    private val http: OkHttpClient = defaultHttp(),
) {
    val enabled: Boolean get() = apiKey.isNotBlank()

    suspend fun cast(kind: PlayKind, tmdbId: Long): List<TmdbPerson> {
        // Every kind other than SERIES uses the movie credits path; the kind name in the cache key
        // keeps a movie and a series with the same id apart.
        val path = if (kind == PlayKind.SERIES) "tv/$tmdbId/aggregate_credits" else "movie/$tmdbId/credits"
        val body = get(path, emptyMap(), "tmdb_cast_${kind.name}_$tmdbId", CREDITS_TTL_MS)
        return body?.let { TmdbParser.cast(it) } ?: emptyList()
    }

    suspend fun recommendations(kind: PlayKind, tmdbId: Long): List<TmdbTitle> {
        val base = if (kind == PlayKind.SERIES) "tv" else "movie"
        // The two pages are fetched one after another, each under its own cache key; a page with
        // no body adds nothing.
        val recs = (1..2).flatMap { page ->
            val body = get(
                "$base/$tmdbId/recommendations",
                mapOf("page" to page.toString()),
                "tmdb_recs_${base}_${tmdbId}_$page",
                RECS_TTL_MS,
            )
            body?.let { TmdbParser.titles(it) } ?: emptyList()
        }
        val similar = get(
            "$base/$tmdbId/similar",
            emptyMap(),
            "tmdb_similar_${base}_$tmdbId",
            RECS_TTL_MS,
        )?.let { TmdbParser.titles(it) } ?: emptyList()
        // Recommendations come first, so distinctBy keeps their entry when a title is also in
        // similar; the queried title itself is removed.
        return (recs + similar)
            .distinctBy { it.tmdbId }
            .filter { it.tmdbId != tmdbId }
    }

    /** Créditos combinados de una persona: todas las películas/series en que aparece. */
    suspend fun personTitles(personId: Long): List<TmdbTitle> {
        val body = get(
            "person/$personId/combined_credits",
            emptyMap(),
            "tmdb_person_$personId",
            CREDITS_TTL_MS,
        )
        return body?.let { TmdbParser.personTitles(it) } ?: emptyList()
    }

    /** Clave del trailer (videos en español o inglés), o null. */
    suspend fun trailerKey(kind: PlayKind, tmdbId: Long): String? {
        val base = if (kind == PlayKind.SERIES) "tv" else "movie"
        // A null body (disabled client, or no network and nothing cached) returns null without
        // parsing.
        val body = get(
            "$base/$tmdbId/videos",
            mapOf("include_video_language" to "es,en"),
            "tmdb_videos_${base}_$tmdbId",
            RECS_TTL_MS,
        ) ?: return null
        return TmdbParser.trailerKey(body)
    }

    /** Tendencias semanales, varias páginas sin duplicados. */
    suspend fun trending(kind: PlayKind, pages: Int = 5): List<TmdbTitle> {
        val base = if (kind == PlayKind.SERIES) "tv" else "movie"
        // With the default pages = 5 this makes five sequential requests; pages of zero or less
        // gives an empty range and an empty list.
        return (1..pages).flatMap { page ->
            val body = get(
                "trending/$base/week",
                mapOf("page" to page.toString()),
                "tmdb_trending_${base}_$page",
                TRENDING_TTL_MS,
            )
            body?.let { TmdbParser.titles(it) } ?: emptyList()
        }.distinctBy { it.tmdbId }
    }

    private suspend fun get(
        path: String,
        params: Map<String, String>,
        cacheKey: String,
        ttlMs: Long,
    ): String? {
        if (!enabled) return null
        return withContext(Dispatchers.IO) {
            val cached = cache.read(cacheKey)
            // A fresh hit returns before any URL is built or request sent.
            if (cached != null && cache.isFresh(cached, ttlMs)) return@withContext cached.text

            val url = "$BASE_URL/$path".toHttpUrl().newBuilder()
                .addQueryParameter("api_key", apiKey)
                .addQueryParameter("language", LANGUAGE)
                .apply { params.forEach { (k, v) -> addQueryParameter(k, v) } }
                .build()

            // Thrown exceptions and non-2xx responses both end as null here.
            val fresh = runCatching {
                http.newCall(Request.Builder().url(url).build()).execute().use { resp ->
                    if (resp.isSuccessful) resp.body?.string() else null
                }
            }.getOrNull()

            if (fresh != null) {
                cache.write(cacheKey, fresh)
                fresh
            } else {
                // Stale text is returned regardless of age, or null if the key was never cached.
                cached?.text
            }
        }
    }

    companion object {
        private const val LANGUAGE = "es-MX"
        /**
         * 72 hours is 259,200,000 ms; trailer lookups share this TTL.
         */
        private const val RECS_TTL_MS = 1000L * 60 * 60 * 72      // recomendaciones: 3 días
        private const val CREDITS_TTL_MS = 1000L * 60 * 60 * 24 * 14 // reparto: 14 días
        private const val TRENDING_TTL_MS = 1000L * 60 * 60 * 12   // tendencias: 12 h
        /**
         * get inserts a slash before the path, so an override should not end with one.
         */
        private val BASE_URL = System.getProperty("renribex.tmdb.api", "https://api.themoviedb.org/3")
    }
}
