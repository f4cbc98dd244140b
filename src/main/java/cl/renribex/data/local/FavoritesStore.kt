/*
 * Keeps the favorites list in memory as a StateFlow and mirrors every change to a JSON file
 * through JsonFileStore. Mutating calls hold the mutex, read the file once on first use, write the
 * new list and only then publish it.
 */
package cl.renribex.data.local

import cl.renribex.data.model.PlayKind
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.io.File
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

/**
 * Cache local de favoritos persistida en JSON.
 */
class FavoritesStore(file: File, gson: Gson = Gson()) {
    private val store = JsonFileStore<SavedItem>(
        file = file,
        listType = TypeToken.getParameterized(List::class.java, SavedItem::class.java).type,
        gson = gson,
    )
    private val mutex = Mutex()
    /**
     * Guarded by the mutex; set by the first read or by clear, so the file is read at most once.
     */
    private var loaded = false
    private val _items = MutableStateFlow<List<SavedItem>>(emptyList())
    val items: StateFlow<List<SavedItem>> = _items.asStateFlow()
    private val _ids = MutableStateFlow<Set<Pair<PlayKind, Long>>>(emptySet())
    /** (kind, id) de cada favorito, derivado de [items]. */
    val ids: StateFlow<Set<Pair<PlayKind, Long>>> = _ids.asStateFlow()

    suspend fun load() { mutex.withLock { ensureLoadedLocked() } }

    /** Alterna el favorito (agrega si no existe, quita si existe). */
    suspend fun toggle(item: SavedItem) {
        mutex.withLock {
            ensureLoadedLocked()
            val current = _items.value
            // An item is identified by kind plus id, so filterNot drops every entry sharing that
            // pair.
            val next = if (current.any { it.kind == item.kind && it.id == item.id }) {
                current.filterNot { it.kind == item.kind && it.id == item.id }
            } else {
                current + item
            }
            // Writing first means a throwing write leaves the published list unchanged.
            store.write(next)
            publish(next)
        }
    }

    /**
     * Reads without the lock, so before any load it checks the initial empty list and returns
     * false.
     */
    fun contains(kind: PlayKind, id: Long): Boolean =
        _items.value.any { it.kind == kind && it.id == id }

    suspend fun clear() {
        mutex.withLock {
            store.write(emptyList())
            publish(emptyList())
            // Prevents a later load from reading the file again.
            loaded = true
        }
    }

    private fun publish(next: List<SavedItem>) {
        _items.value = next
        _ids.value = next.map { it.kind to it.id }.toSet()
    }

    private suspend fun ensureLoadedLocked() {
        if (loaded) return
        publish(store.read())
        loaded = true
    }
}
