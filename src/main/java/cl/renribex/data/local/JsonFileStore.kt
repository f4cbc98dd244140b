package cl.renribex.data.local

import com.google.gson.Gson
import java.io.File
import java.lang.reflect.Type
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Persistencia de una lista como un único JSON, escrito vía archivo temporal.
 * Fail-soft: un fichero corrupto o ausente se lee como vacío.
 */
class JsonFileStore<T>(
    private val file: File,
    private val listType: Type,
    private val gson: Gson = Gson(),
) {
    suspend fun read(): List<T> = withContext(Dispatchers.IO) {
        readSync()
    }

    suspend fun write(items: List<T>): Unit = withContext(Dispatchers.IO) {
        writeUnlocked(items)
    }

    /** Bloqueante. Jamás llamarlo desde el hilo de UI. */
    fun readSync(): List<T> {
        if (!file.exists()) return emptyList()
        return try {
            val raw = file.readText(Charsets.UTF_8)
            if (raw.isBlank()) emptyList() else gson.fromJson<List<T>>(raw, listType) ?: emptyList()
        } catch (e: Exception) {
            emptyList()
        }
    }

    private fun writeUnlocked(items: List<T>) {
        val parent = file.parentFile
        parent?.mkdirs()
        val tmp = File(parent, "${file.name}.tmp")
        tmp.writeText(gson.toJson(items), Charsets.UTF_8)
        if (!tmp.renameTo(file)) {
            // renameTo sobre un destino existente no es fiable en todas las plataformas: borrar y, si aún falla, copy+delete.
            if (file.exists()) file.delete()
            if (!tmp.renameTo(file)) {
                tmp.copyTo(file, overwrite = true)
                tmp.delete()
            }
        }
    }
}
