/*
 * Default submit callback of SearchField; invoking it does nothing.
 */
package cl.renribex.feature.search

internal object SearchFieldSubmitNoOp : () -> Unit {
    override fun invoke() = Unit
}
