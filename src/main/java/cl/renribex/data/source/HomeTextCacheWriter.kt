package cl.renribex.data.source

import kotlinx.coroutines.CoroutineScope

/** Guarda en disco el texto recién descargado bajo su clave. */
internal class HomeTextCacheWriter(
    private val source: XtreamContentSource,
    private val key: String,
    private val fresh: String,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        source.cache.write(key, fresh)
    }
}
