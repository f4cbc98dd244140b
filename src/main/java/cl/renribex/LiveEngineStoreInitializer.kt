/*
 * Creates the live engine store backed by live_engine.json in the app files directory. It launches
 * its load on the IO dispatcher in the app scope without waiting.
 */
package cl.renribex

import android.content.Context
import cl.renribex.data.local.LiveEngineStore
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

internal class LiveEngineStoreInitializer(
    private val context: Context,
    private val container: AppContainer,
) : () -> LiveEngineStore {
    override fun invoke(): LiveEngineStore =
        LiveEngineStore(File(context.applicationContext.filesDir, "live_engine.json")).also { s ->
            container.appScope.launch(Dispatchers.IO) { s.load() }
        }
}
