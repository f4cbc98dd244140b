/*
 * Binds one query to a callback as a no-argument function that hands that query to the callback.
 */
package cl.renribex.feature.search

internal class RecentSelectAction(
    private val onSelect: (String) -> Unit,
    private val query: String
) : () -> Unit {
    override fun invoke() {
        onSelect(query)
    }

}
