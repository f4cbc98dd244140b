package cl.renribex.data.cache

import java.io.File

/**
 * Caché genérica en disco (texto plano) con escritura atómica y control de frescura.
 * Formato del archivo: primera línea = epoch millis del guardado, resto = el crudo.
 * Escribe a temporal y renombra para evitar caché corrupta si el proceso muere a mitad del write.
 *
 * `read()` devuelve entradas EXPIRADAS también (la expiración solo mide frescura):
 * quien llama decide la política offline (servir viejo vs error).
 */
class TextDiskCache(
    private val dir: File,
    private val clock: () -> Long = System::currentTimeMillis,
) {
    fun read(key: String): CacheEntry? {
        return try {
            val file = File(dir, sanitizeKey(key))
            if (!file.exists()) return null
            val raw = file.readText(Charsets.UTF_8)
            if (raw.isEmpty()) return null
            val nl = raw.indexOf('\n')
            // A file without a newline has no timestamp line, so it is treated as a miss.
            if (nl == -1) return null // formato corrupto → se trata como sin caché
            val savedAt = raw.substring(0, nl).toLongOrNull() ?: return null
            CacheEntry(text = raw.substring(nl + 1), savedAtMs = savedAt)
        } catch (_: Exception) {
            null
        }
    }

    /** Escribe atómico: a .tmp y luego renombra (si el rename falla, copia y borra el .tmp). */
    fun write(key: String, text: String) {
        try {
            dir.mkdirs()
            val file = File(dir, sanitizeKey(key))
            val tmp = File(dir, "${sanitizeKey(key)}.tmp")
            tmp.writeText("${clock()}\n$text", Charsets.UTF_8)
            // The old file is deleted before the rename, because renameTo can fail when the target
            // exists on some platforms.
            if (file.exists()) file.delete()
            if (!tmp.renameTo(file)) {
                tmp.copyTo(file, overwrite = true)
                tmp.delete()
            }
        } catch (_: Exception) {
            // Best-effort: si falla, solo perdemos la caché.
            try {
                val tmp = File(dir, "${sanitizeKey(key)}.tmp")
                if (tmp.exists()) tmp.delete()
            } catch (_: Exception) { /* ignorar */ }
        }
    }

    /**
     * Strict less-than: an entry exactly maxAgeMs old counts as stale; zero maxAgeMs is never
     * fresh.
     */
    fun isFresh(entry: CacheEntry, maxAgeMs: Long): Boolean =
        (clock() - entry.savedAtMs) < maxAgeMs

    /** Borra toda la caché. */
    fun clearAll() {
        try {
            // This also deletes leftover .tmp files; a null listing means nothing is deleted.
            dir.listFiles()?.forEach { it.delete() }
        } catch (_: Exception) {
            // Best-effort.
        }
    }

    /**
     * Every character outside letters, digits, '_' and '-' becomes '_', so keys like "a/b" and
     * "a.b" share one file.
     */
    private fun sanitizeKey(key: String): String =
        key.replace(Regex("[^a-zA-Z0-9_-]"), "_")
}
