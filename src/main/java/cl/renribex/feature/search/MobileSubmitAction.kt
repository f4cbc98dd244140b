/*
 * Submit action that calls the view model's onSubmit with no arguments.
 */
package cl.renribex.feature.search

internal class MobileSubmitAction(
    private val viewModel: SearchViewModel
) : () -> Unit {
    override fun invoke() {
        viewModel.onSubmit()
    }

}
