/*
 * A PlayTarget handler with an empty body, usable as a default navigation callback.
 */
package cl.renribex.feature.catalog

import cl.renribex.data.model.PlayTarget

internal object CatalogMovieDetailNavigationIgnore : (PlayTarget) -> Unit {
    override fun invoke(it: PlayTarget) {}
}
