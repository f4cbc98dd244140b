package cl.renribex.feature.login

internal class LoginScreenLoginScreenClosure5x1x3x1x1x4x1(
    private val viewModel: LoginViewModel,
) : (String) -> Unit {
    override fun invoke(value: String) = viewModel.onPasswordChange(value)
}
