package cl.renribex.feature.login.components

private object LoginTextFieldAction : () -> Unit {
    override fun invoke() {
        // Does nothing.
    }
}
