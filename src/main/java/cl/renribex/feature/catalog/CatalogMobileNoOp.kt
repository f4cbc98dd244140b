/*
 * Click handler that does nothing when invoked.
 */
package cl.renribex.feature.catalog

internal object CatalogMobileNoOp: () -> Unit {
    override fun invoke() {
        // no-op
    }
}
