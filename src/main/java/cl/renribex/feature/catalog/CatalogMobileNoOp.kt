/*
 * Click handler that does nothing when invoked.
 */
package cl.renribex.feature.catalog

internal object CatalogMobileNoOp: Function0<Unit> {
    override fun invoke() {
        // no-op
    }
}
