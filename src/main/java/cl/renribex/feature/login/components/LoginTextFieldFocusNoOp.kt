/*
 * Private singleton callback with no parameters that performs no action.
 */
package cl.renribex.feature.login.components

private object LoginTextFieldFocusNoOp : () -> Unit {
    override fun invoke() {
        // Does nothing.
    }
}
