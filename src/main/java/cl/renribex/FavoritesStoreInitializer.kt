/*
 * Creates the favorites store backed by favorites.json in the app's files directory. It then
 * starts loading it on the IO dispatcher in the app scope, so invoke returns before loading
 * finishes.
 */
package cl.renribex

import android.content.Context
import cl.renribex.data.local.FavoritesStore
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

internal class FavoritesStoreInitializer(
    private val context: Context,
    private val container: AppContainer,
) : () -> FavoritesStore {
    override fun invoke(): FavoritesStore =
        FavoritesStore(File(context.applicationContext.filesDir, "favorites.json")).also { s ->
            container.appScope.launch(Dispatchers.IO, block = FavoritesStoreLoader(s))
        }
}
