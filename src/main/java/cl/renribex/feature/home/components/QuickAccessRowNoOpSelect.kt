/*
 * A select callback for the row that discards the entry and does nothing.
 */
package cl.renribex.feature.home.components

import cl.renribex.data.model.QuickAccessEntry

internal object QuickAccessRowNoOpSelect : (QuickAccessEntry) -> Unit {
    override fun invoke(entry: QuickAccessEntry) {}
}
