package cl.renribex.feature.search

internal class SearchScreenSearchScreenClosure2x1x1x1x5(
    private val viewModel: SearchViewModel
) : (String) -> Unit {
    override fun invoke(query: String) {
        viewModel.onRecentSelected(query)
    }
}
