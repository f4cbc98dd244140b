package cl.renribex.feature.login.components

private object LoginSubmitButtonAction : () -> Unit {
    override fun invoke() {
        // Does nothing.
    }
}
