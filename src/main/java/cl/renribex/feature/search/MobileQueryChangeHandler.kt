/*
 * Forwards each edited query text to the view model's onQueryChanged.
 */
package cl.renribex.feature.search

internal class MobileQueryChangeHandler(
    private val viewModel: SearchViewModel
) : (String) -> Unit {
    override fun invoke(query: String) {
        viewModel.onQueryChanged(query)
    }
}
