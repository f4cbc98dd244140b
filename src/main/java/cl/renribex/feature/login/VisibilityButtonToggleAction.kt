/*
 * Toggles password visibility through the view model from the eye button.
 */
package cl.renribex.feature.login

internal class VisibilityButtonToggleAction(
    private val viewModel: LoginViewModel,
) : () -> Unit {
    override fun invoke() = viewModel.onTogglePasswordVisibility()
}
