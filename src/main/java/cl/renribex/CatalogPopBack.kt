/*
 * Catalog back callback: pops the top entry off the navigation back stack.
 */
package cl.renribex

import androidx.navigation.NavHostController

internal class CatalogPopBack(
    private val nav: NavHostController,
) : () -> Unit {
    override fun invoke() {
        nav.popBackStack()
    }
}
