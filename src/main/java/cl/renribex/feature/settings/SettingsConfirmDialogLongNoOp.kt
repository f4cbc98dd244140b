/*
 * Accepts a Long and does nothing; a stateless no-op callback.
 */
package cl.renribex.feature.settings

internal object SettingsConfirmDialogLongNoOp : (Long) -> Unit {
    override fun invoke(value: Long) {
    }
}
