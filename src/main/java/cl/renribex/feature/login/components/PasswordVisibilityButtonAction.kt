package cl.renribex.feature.login.components

private object PasswordVisibilityButtonAction : () -> Unit {
    override fun invoke() {
        // Does nothing.
    }
}
