/*
 * A destination callback that does nothing with any destination it gets.
 */
package cl.renribex.feature.catalog

import cl.renribex.feature.home.components.HomeDestination

internal object CatalogDestinationIgnore : (HomeDestination) -> Unit {
    override fun invoke(destination: HomeDestination) {
    }
}
