/*
 * Builds a new TmdbClient on each call from its API key string and a TextDiskCache in the tmdb
 * folder of the app cache directory.
 */
package cl.renribex

import android.content.Context
import cl.renribex.data.cache.TextDiskCache
import cl.renribex.data.tmdb.TmdbClient
import java.io.File

internal class TmdbClientInitializer(
    private val context: Context,
) : () -> TmdbClient {
    override fun invoke(): TmdbClient = TmdbClient(
        "YOUR_TMDB_API_KEY",
        TextDiskCache(File(context.cacheDir, "tmdb")),
    )
}
