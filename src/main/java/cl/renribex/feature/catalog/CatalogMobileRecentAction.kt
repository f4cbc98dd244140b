/*
 * Chip click action that reports the Recent selection through the callback.
 */
package cl.renribex.feature.catalog

internal class CatalogMobileRecentAction(
    private val onSelectSection: Function1<CatalogSelection, Unit>,
): Function0<Unit> {
    override fun invoke() = onSelectSection(CatalogSelection.Recent)
}
