/*
 * Calls SearchViewModel.onSubmit once each time this zero-argument function is invoked.
 */
package cl.renribex.feature.search

internal class TvSubmitAction(
    private val viewModel: SearchViewModel
) : () -> Unit {
    override fun invoke() {
        viewModel.onSubmit()
    }
}
