/*
 * Private function object that does nothing each time it is invoked.
 */
package cl.renribex.feature.login.components

private object PasswordVisibilityButtonFocusNoOp : () -> Unit {
    override fun invoke() {
        // Does nothing.
    }
}
