/*
 * Forwards a clicked search result, unchanged, to the view model's onResultSelected.
 */
package cl.renribex.feature.search

internal class MobileResultClickHandler(
    private val viewModel: SearchViewModel
) : (SearchResultItem) -> Unit {
    override fun invoke(item: SearchResultItem) {
        viewModel.onResultSelected(item)
    }
}
