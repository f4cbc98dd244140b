/*
 * Forwards each query string unchanged to the view model's onQueryChanged.
 */
package cl.renribex.feature.search

internal class TvQueryChangeHandler(
    private val viewModel: SearchViewModel
) : (String) -> Unit {
    override fun invoke(query: String) {
        viewModel.onQueryChanged(query)
    }
}
