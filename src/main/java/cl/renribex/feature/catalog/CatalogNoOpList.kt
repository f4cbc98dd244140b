/*
 * A list callback that drops the catalog items it is given.
 */
package cl.renribex.feature.catalog

internal object CatalogNoOpList : (List<CatalogListItem>) -> Unit {
    override fun invoke(items: List<CatalogListItem>) {
    }
}
