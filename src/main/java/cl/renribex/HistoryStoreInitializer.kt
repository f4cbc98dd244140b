/*
 * Creates the history store backed by history.json in the app files directory. It launches its
 * load on the IO dispatcher in the app scope and returns without waiting.
 */
package cl.renribex

import android.content.Context
import cl.renribex.data.local.HistoryStore
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

internal class HistoryStoreInitializer(
    private val context: Context,
    private val container: AppContainer,
) : () -> HistoryStore {
    override fun invoke(): HistoryStore =
        HistoryStore(File(context.applicationContext.filesDir, "history.json")).also { s ->
            container.appScope.launch(Dispatchers.IO) { s.load() }
        }
}
