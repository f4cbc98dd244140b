/*
 * Singleton that fits wherever a (Long) -> Unit callback is expected and holds no state.
 */
package cl.renribex.feature.catalog

/** Handler that ignores the given id. */
internal object TvCatalogLongAction1 : (Long) -> Unit {
    override fun invoke(id: Long) {
    }
}
