/*
 * Keeps one PlaybackPrefs in memory and on disk as a one-element JSON list, exposed through prefs.
 * A mutex serializes load, save and clear, and the file is read lazily, at most once.
 */
package cl.renribex.data.local

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

import java.io.File

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

/** Persists playback preferences (audio/subtitle language). */
class PlaybackPrefsStore(
    file: File,
    gson: Gson = Gson(),
) {
    private val store = JsonFileStore<PlaybackPrefs>(
        file,
        TypeToken.getParameterized(List::class.java, PlaybackPrefs::class.java).type,
        gson,
    )
    private val mutex = Mutex()
    private val _prefs = MutableStateFlow(PlaybackPrefs())
    val prefs: StateFlow<PlaybackPrefs> = _prefs.asStateFlow()

    suspend fun load() = mutex.withLock { ensureLoadedLocked() }

    suspend fun save(prefs: PlaybackPrefs) {
        mutex.withLock {
            ensureLoadedLocked()
            store.write(listOf(prefs))
            _prefs.value = prefs
        }
    }

    /**
     * Returns the defaults until load or save has read the file.
     */
    fun current(): PlaybackPrefs = _prefs.value

    suspend fun clear() {
        mutex.withLock {
            store.write(emptyList())
            _prefs.value = PlaybackPrefs()
            // Marks the prefs as loaded so a later save doesn't reread the file.
            loaded = true
        }
    }

    private suspend fun ensureLoadedLocked() {
        if (loaded) return
        // An empty list falls back to the defaults.
        _prefs.value = store.read().firstOrNull() ?: PlaybackPrefs()
        loaded = true
    }

    private var loaded = false
}
