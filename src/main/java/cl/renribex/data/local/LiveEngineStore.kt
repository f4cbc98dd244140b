/*
 * Keeps a file-backed set of stream ids marked to prefer VLC, stored as a JSON list of longs.
 * load, markVlc and clear run under one mutex and read the file at most once. prefersVlc reads the
 * in-memory set without locking, so it returns false for every id until load or markVlc has run.
 */
package cl.renribex.data.local

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.io.File
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

class LiveEngineStore(
    file: File,
    gson: Gson = Gson(),
) {
    private val store = JsonFileStore<Long>(
        file = file,
        listType = TypeToken.getParameterized(List::class.java, java.lang.Long::class.java).type,
        gson = gson,
    )
    private val mutex = Mutex()
    private val ids = MutableStateFlow<Set<Long>>(emptySet())
    private var loaded = false

    suspend fun load() = mutex.withLock {
        ensureLoadedLocked()
    }

    fun prefersVlc(streamId: Long): Boolean = ids.value.contains(streamId)

    suspend fun markVlc(streamId: Long) {
        mutex.withLock {
            ensureLoadedLocked()
            // A duplicate id skips the write, so the file changes only on a real addition.
            if (!ids.value.contains(streamId)) {
                val next = ids.value + streamId
                // Writing before assigning leaves the in-memory set unchanged if the write fails.
                store.write(next.toList())
                ids.value = next
            }
        }
    }

    suspend fun clear() {
        mutex.withLock {
            store.write(emptyList())
            ids.value = emptySet()
            // Marks the state as loaded so later calls skip reading the file.
            loaded = true
        }
    }

    // Caller must hold the mutex; reads the file only once.
    private suspend fun ensureLoadedLocked() {
        if (loaded) return
        ids.value = store.read().toSet()
        loaded = true
    }
}
