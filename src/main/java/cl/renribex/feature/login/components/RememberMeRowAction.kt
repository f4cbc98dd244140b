package cl.renribex.feature.login.components

private object RememberMeRowAction : () -> Unit {
    override fun invoke() {
        // Does nothing.
    }
}
