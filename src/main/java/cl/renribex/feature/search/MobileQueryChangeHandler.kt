package cl.renribex.feature.search

internal class SearchScreenSearchScreenClosure2x2x2x1(
    private val viewModel: SearchViewModel
) : (String) -> Unit {
    override fun invoke(query: String) {
        viewModel.onQueryChanged(query)
    }
}
