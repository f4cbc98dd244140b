/*
 * Starts login submission through the view model when invoked.
 */
package cl.renribex.feature.login

internal class SubmitLoginAction(
    private val viewModel: LoginViewModel,
) : () -> Unit {
    override fun invoke() = viewModel.submit()
}
