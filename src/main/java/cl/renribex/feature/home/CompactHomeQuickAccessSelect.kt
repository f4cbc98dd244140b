/*
 * Maps a quick-access entry's kind to a HomeDestination through destinationFor and navigates there
 * with onNavigate.
 */
package cl.renribex.feature.home

import cl.renribex.data.model.QuickAccessEntry
import cl.renribex.feature.home.components.HomeDestination

internal class CompactHomeQuickAccessSelect(
    private val onNavigate: (HomeDestination) -> Unit,
) : (QuickAccessEntry) -> Unit {
    override fun invoke(entry: QuickAccessEntry) {
        onNavigate(destinationFor(entry.kind))
    }
}
