package cl.renribex.feature.login

internal class LoginScreenLoginScreenClosure5x1x3x1x1x4x2(
    private val viewModel: LoginViewModel,
) : () -> Unit {
    override fun invoke() = viewModel.onTogglePasswordVisibility()
}
