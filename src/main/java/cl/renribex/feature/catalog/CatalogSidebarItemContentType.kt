/*
 * Index-based wrapper over a per-item content-type function; an index outside items throws.
 */
package cl.renribex.feature.catalog

internal class CatalogSidebarItemContentType(
    private val contentType: (Any?) -> Any?,
    private val items: List<Any?>,
): (Int) -> Any? {
    override fun invoke(i: Int): Any? = contentType(items[i])
}
