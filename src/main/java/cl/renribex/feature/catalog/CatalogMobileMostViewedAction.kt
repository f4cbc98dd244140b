/*
 * Click action that reports the MostViewed selection through the callback.
 */
package cl.renribex.feature.catalog

internal class CatalogMobileMostViewedAction(
    private val onSelectSection: Function1<CatalogSelection, Unit>,
): Function0<Unit> {
    override fun invoke() = onSelectSection(CatalogSelection.MostViewed)
}
