/*
 * A callback that takes no arguments and does nothing when called.
 */
package cl.renribex.feature.catalog

internal object CatalogNoOpAction : () -> Unit {
    override fun invoke() {
    }
}
