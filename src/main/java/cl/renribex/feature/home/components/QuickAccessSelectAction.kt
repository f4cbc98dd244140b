/*
 * Binds one entry to a select callback, so calling it with no arguments passes that entry to the
 * callback.
 */
package cl.renribex.feature.home.components

import cl.renribex.data.model.QuickAccessEntry

internal class QuickAccessSelectAction(
    private val onSelect: (QuickAccessEntry) -> Unit,
    private val entry: QuickAccessEntry,
) : () -> Unit {
    override fun invoke() = onSelect(entry)
}
