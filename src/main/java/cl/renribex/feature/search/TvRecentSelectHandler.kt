/*
 * Passes each chosen recent query string straight to SearchViewModel.onRecentSelected unchanged.
 */
package cl.renribex.feature.search

internal class TvRecentSelectHandler(
    private val viewModel: SearchViewModel
) : (String) -> Unit {
    override fun invoke(query: String) {
        viewModel.onRecentSelected(query)
    }
}
