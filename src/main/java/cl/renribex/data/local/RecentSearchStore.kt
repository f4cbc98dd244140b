package cl.renribex.data.local

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.io.File
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

/**
 * Búsquedas recientes, persistidas. Más reciente primero, sin duplicados
 * (insensible a mayúsculas), acotado a [MAX_RECENT].
 */
class RecentSearchStore(
    file: File,
    gson: Gson = Gson(),
) {
    /**
     * Keeps the history as a JSON list of strings in the given file, serialized with Gson.
     */
    private val store = JsonFileStore<String>(
        file = file,
        listType = TypeToken.getParameterized(List::class.java, String::class.java).type,
        gson = gson,
    )
    private val mutex = Mutex()

    private val _queries = MutableStateFlow<List<String>>(emptyList())
    val queries: StateFlow<List<String>> = _queries.asStateFlow()
    /**
     * Set once the file has been read; it is only read or written while holding the mutex, so the
     * file is read at most once.
     */
    private var loaded = false

    suspend fun load() = mutex.withLock { ensureLoadedLocked() }

    suspend fun add(query: String) = change { addRecent(it, query) }

    suspend fun remove(query: String) = change { current ->
        current.filterNot { it.equals(query, ignoreCase = true) }
    }

    suspend fun clear() = change { emptyList() }

    /**
     * Every change first loads the file so the transform sees the saved list. The file is written
     * only when the result differs, and before the flow is updated, so a failed write leaves the
     * flow unchanged.
     */
    private suspend fun change(transform: (List<String>) -> List<String>): Unit = mutex.withLock {
        ensureLoadedLocked()
        val updated = transform(_queries.value)
        if (updated != _queries.value) {
            store.write(updated)
            _queries.value = updated
        }
    }

    private suspend fun ensureLoadedLocked() {
        if (loaded) return
        // Blank entries in the file are dropped and at most MAX_RECENT are kept.
        _queries.value = store.read().filter { it.isNotBlank() }.take(MAX_RECENT)
        loaded = true
    }

    companion object {
        const val MAX_RECENT = 8

        /** La búsqueda pasa al frente (más reciente primero), sin duplicados por
         *  mayúsculas, acotada a [MAX_RECENT]. Texto en blanco no se guarda. */
        fun addRecent(list: List<String>, query: String): List<String> {
            // Trims and collapses whitespace: "  hola   mundo " becomes "hola mundo".
            val cleaned = query.trim().replace(Regex("\\s+"), " ")
            if (cleaned.isEmpty()) return list
            val without = list.filterNot { it.equals(cleaned, ignoreCase = true) }
            // Example: ["A", "b"] plus "B" gives ["B", "A"], and the new casing replaces the old
            // one.
            return (listOf(cleaned) + without).take(MAX_RECENT)
        }
    }
}
