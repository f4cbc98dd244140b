/*
 * Search callback for the mobile header that does nothing when invoked.
 */
package cl.renribex.feature.search

internal object MobileHeaderSearchNoOp : () -> Unit {
    override fun invoke() = Unit
}
