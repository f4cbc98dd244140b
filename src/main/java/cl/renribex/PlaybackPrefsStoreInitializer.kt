/*
 * Creates the playback preferences store backed by playback_prefs.json in the app files directory.
 * It launches its load on the IO dispatcher in the app scope and returns immediately.
 */
package cl.renribex

import android.content.Context
import cl.renribex.data.local.PlaybackPrefsStore
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

internal class PlaybackPrefsStoreInitializer(
    private val context: Context,
    private val container: AppContainer,
) : () -> PlaybackPrefsStore {
    override fun invoke(): PlaybackPrefsStore =
        PlaybackPrefsStore(File(context.applicationContext.filesDir, "playback_prefs.json")).also { s ->
            container.appScope.launch(Dispatchers.IO) { s.load() }
        }
}
