package cl.renribex.feature.search

internal class SearchScreenSearchScreenClosure2x1x1x1x3(
    private val viewModel: SearchViewModel
) : (SearchResultItem) -> Unit {
    override fun invoke(item: SearchResultItem) {
        viewModel.onResultSelected(item)
    }
}
