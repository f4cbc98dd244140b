/*
 * A select callback that accepts an entry and ignores it, doing nothing.
 */
package cl.renribex.feature.home.components

import cl.renribex.data.model.QuickAccessEntry

internal object QuickAccessPillRowNoOpSelect : (QuickAccessEntry) -> Unit {
    override fun invoke(entry: QuickAccessEntry) {}
}
