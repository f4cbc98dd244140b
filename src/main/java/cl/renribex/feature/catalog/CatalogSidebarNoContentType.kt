/*
 * Content-type function that ignores its argument and always returns null.
 */
package cl.renribex.feature.catalog

internal object CatalogSidebarNoContentType: (Any?) -> Any? {
    override fun invoke(it: Any?): Any? = null
}
