/*
 * Catalog callback that pushes the series route Routes.series builds from the chosen PlayTarget.
 */
package cl.renribex

import androidx.navigation.NavHostController

import cl.renribex.data.model.PlayTarget

internal class CatalogOpenSeries(
    private val nav: NavHostController,
) : (PlayTarget) -> Unit {
    override fun invoke(target: PlayTarget) {
        nav.navigate(Routes.series(target))
    }
}
