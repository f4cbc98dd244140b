/*
 * Returns null as the content type for every item, null included.
 */
package cl.renribex.feature.home.components

object NoContentType : (Any?) -> Nothing? {
    override fun invoke(item: Any?): Nothing? {
        return null
    }
}
