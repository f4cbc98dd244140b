/*
 * Function object with no effect, passed as the password field's next-field action.
 */
package cl.renribex.feature.login

internal object PasswordNextFieldNoOp : () -> Unit {
    override fun invoke() = Unit
}
