/*
 * Default toggle-favorite action for the detail hero; invoking it changes nothing.
 */
package cl.renribex.core.ui.detail

/** Callback vacío. */
internal object DetailHeroToggleFavoriteDefault : () -> Unit {
    override fun invoke() {}
}
