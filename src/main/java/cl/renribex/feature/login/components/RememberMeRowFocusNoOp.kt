/*
 * Private singleton callback that takes nothing and changes no state.
 */
package cl.renribex.feature.login.components

private object RememberMeRowFocusNoOp : () -> Unit {
    override fun invoke() {
        // Does nothing.
    }
}
