/*
 * A single shared zero-argument function value whose call does nothing.
 */
package cl.renribex.feature.search

internal object TvHeaderSearchNoOp : () -> Unit {
    override fun invoke() = Unit
}
