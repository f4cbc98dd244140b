/*
 * Toggles password visibility through the view model when invoked.
 */
package cl.renribex.feature.login

internal class PasswordFieldVisibilityAction(
    private val viewModel: LoginViewModel,
) : () -> Unit {
    override fun invoke() = viewModel.onTogglePasswordVisibility()
}
