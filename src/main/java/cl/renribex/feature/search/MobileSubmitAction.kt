package cl.renribex.feature.search

internal class SearchScreenSearchScreenClosure2x2x2x3(
    private val viewModel: SearchViewModel
) : () -> Unit {
    override fun invoke() {
        viewModel.onSubmit()
    }

}
