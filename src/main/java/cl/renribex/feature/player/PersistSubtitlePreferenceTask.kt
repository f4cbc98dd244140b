/*
 * Reads the current PlaybackPrefs, copies it with subtitlesEnabled and subtitleLanguage replaced
 * together, and saves it. The two subtitle fields are always written as a pair, and all other
 * fields are kept.
 */
package cl.renribex.feature.player

import cl.renribex.data.local.PlaybackPrefs
import cl.renribex.data.local.PlaybackPrefsStore
import kotlinx.coroutines.CoroutineScope

/**
 * Persiste la elección de subtítulos en [PlaybackPrefs].
 */
internal class PersistSubtitlePreferenceTask(
    private val store: PlaybackPrefsStore,
    private val enabled: Boolean,
    private val language: String?,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        store.save(store.current().copy(subtitlesEnabled = enabled, subtitleLanguage = language))
    }
}
