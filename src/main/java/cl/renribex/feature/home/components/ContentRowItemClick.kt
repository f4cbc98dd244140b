/*
 * Binds one item to a click callback so calling it with no arguments passes that item on.
 */
package cl.renribex.feature.home.components

internal class ContentRowItemClick<T>(
    private val onItemClick: (T) -> Unit,
    private val item: T
) : () -> Unit {

    override fun invoke() {
        onItemClick(item)
    }
}
