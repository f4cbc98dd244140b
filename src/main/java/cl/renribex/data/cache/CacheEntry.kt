package cl.renribex.data.cache

/** Entrada de caché: texto crudo + epoch ms del guardado. */
data class CacheEntry(
    val text: String,
    val savedAtMs: Long,
)
