/*
 * Forwards each edit of the password text to the login view model unchanged.
 */
package cl.renribex.feature.login

internal class PasswordChangeHandler(
    private val viewModel: LoginViewModel,
) : (String) -> Unit {
    override fun invoke(value: String) = viewModel.onPasswordChange(value)
}
