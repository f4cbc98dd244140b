/*
 * Stateless object that can be passed as any (Long) -> Unit action parameter.
 */
package cl.renribex.feature.catalog

/** Handler that ignores the given id. */
internal object TvCatalogLongAction2 : (Long) -> Unit {
    override fun invoke(id: Long) {
    }
}
