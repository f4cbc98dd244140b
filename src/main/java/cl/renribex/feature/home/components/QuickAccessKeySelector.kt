/*
 * Gives each quick access entry its id as key, so entries sharing an id share a key.
 */
package cl.renribex.feature.home.components

import cl.renribex.data.model.QuickAccessEntry

internal object QuickAccessKeySelector : (QuickAccessEntry) -> Any {
    override fun invoke(entry: QuickAccessEntry): String = entry.id
}
