package cl.renribex.feature.search

internal class SearchScreenSearchScreenClosure2x1x1x1x4(
    private val viewModel: SearchViewModel
) : () -> Unit {
    override fun invoke() {
        viewModel.onSubmit()
    }
}
