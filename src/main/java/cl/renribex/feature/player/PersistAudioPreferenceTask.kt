/*
 * Reads the current PlaybackPrefs from the store, copies it with only audioLanguage replaced, and
 * saves the copy. A null language is stored as null, and every other field keeps its stored value.
 */
package cl.renribex.feature.player

import cl.renribex.data.local.PlaybackPrefs
import cl.renribex.data.local.PlaybackPrefsStore
import kotlinx.coroutines.CoroutineScope

/**
 * Persiste la elección de idioma de audio en [PlaybackPrefs].
 */
internal class PersistAudioPreferenceTask(
    private val store: PlaybackPrefsStore,
    private val language: String?,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        store.save(store.current().copy(audioLanguage = language))
    }
}
