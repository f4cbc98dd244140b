/*
 * Settings action: it navigates to the AJUSTES destination through the supplied callback.
 */
package cl.renribex.feature.catalog

import cl.renribex.feature.home.components.HomeDestination

internal class CatalogMobileSettingsAction(
    private val onNavigate: (HomeDestination) -> Unit,
): () -> Unit {
    override fun invoke() = onNavigate(HomeDestination.AJUSTES)
}
