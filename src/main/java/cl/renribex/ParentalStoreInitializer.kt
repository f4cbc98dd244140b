/*
 * Creates the parental store backed by parental.json in the app files directory. It launches its
 * load on the IO dispatcher in the app scope without waiting.
 */
package cl.renribex

import android.content.Context
import cl.renribex.data.local.ParentalStore
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

internal class ParentalStoreInitializer(
    private val context: Context,
    private val container: AppContainer,
) : () -> ParentalStore {
    override fun invoke(): ParentalStore =
        ParentalStore(File(context.applicationContext.filesDir, "parental.json")).also { s ->
            container.appScope.launch(Dispatchers.IO) { s.load() }
        }
}
