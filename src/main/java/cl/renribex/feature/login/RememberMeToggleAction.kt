/*
 * Flips the remember-me option through the view model when invoked.
 */
package cl.renribex.feature.login

internal class RememberMeToggleAction(
    private val viewModel: LoginViewModel,
) : () -> Unit {
    override fun invoke() = viewModel.onToggleRememberMe()
}
