/*
 * Default submit callback of SearchContent; invoking it does nothing.
 */
package cl.renribex.feature.search

internal object SearchContentSubmitNoOp : () -> Unit {
    override fun invoke() = Unit
}
