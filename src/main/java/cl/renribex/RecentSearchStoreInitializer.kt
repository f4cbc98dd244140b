/*
 * Builds a RecentSearchStore on each call, backed by recent_searches.json in the app files
 * directory.
 */
package cl.renribex

import android.content.Context
import cl.renribex.data.local.RecentSearchStore
import java.io.File

internal class RecentSearchStoreInitializer(
    private val context: Context,
) : () -> RecentSearchStore {
    /**
     * Uses applicationContext, so the file location does not depend on an Activity.
     */
    override fun invoke(): RecentSearchStore =
        RecentSearchStore(File(context.applicationContext.filesDir, "recent_searches.json"))
}
