package cl.renribex.feature.search

internal class SearchScreenSearchScreenClosure2x2x2x2(
    private val viewModel: SearchViewModel
) : (SearchResultItem) -> Unit {
    override fun invoke(item: SearchResultItem) {
        viewModel.onResultSelected(item)
    }
}
