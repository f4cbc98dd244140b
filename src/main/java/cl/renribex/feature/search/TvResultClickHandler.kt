/*
 * Hands each SearchResultItem it receives to SearchViewModel.onResultSelected, as a function
 * object.
 */
package cl.renribex.feature.search

internal class TvResultClickHandler(
    private val viewModel: SearchViewModel
) : (SearchResultItem) -> Unit {
    override fun invoke(item: SearchResultItem) {
        viewModel.onResultSelected(item)
    }
}
