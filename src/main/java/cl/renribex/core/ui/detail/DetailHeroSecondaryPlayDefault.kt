/*
 * Default secondary-play callback for the detail hero; invoking it does nothing.
 */
package cl.renribex.core.ui.detail

internal object DetailHeroSecondaryPlayDefault : () -> Unit {
    override fun invoke() {}
}
