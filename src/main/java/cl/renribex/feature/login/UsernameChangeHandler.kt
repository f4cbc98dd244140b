/*
 * Forwards each edit of the username text to the login view model unchanged.
 */
package cl.renribex.feature.login

internal class UsernameChangeHandler(
    private val viewModel: LoginViewModel,
) : (String) -> Unit {
    override fun invoke(value: String) = viewModel.onUsernameChange(value)
}
