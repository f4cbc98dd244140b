/*
 * Index-based wrapper over a per-item content-type function; an index outside items throws.
 */
package cl.renribex.feature.catalog

internal class CatalogSidebarItemContentType(
    private val contentType: Function1<Any?, Any?>,
    private val items: List<Any?>,
): Function1<Int, Any?> {
    override fun invoke(i: Int): Any? = contentType(items[i])
}
