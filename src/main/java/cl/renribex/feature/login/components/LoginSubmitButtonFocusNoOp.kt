/*
 * Private function object whose invocation returns Unit and has no effect.
 */
package cl.renribex.feature.login.components

private object LoginSubmitButtonFocusNoOp : () -> Unit {
    override fun invoke() {
        // Does nothing.
    }
}
