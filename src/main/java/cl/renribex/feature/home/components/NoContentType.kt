/*
 * Returns null as the content type for every item, null included.
 */
package cl.renribex.feature.home.components

object NoContentType : kotlin.Function1<Any?, Nothing?> {
    override fun invoke(item: Any?): Nothing? {
        return null
    }
}
