/*
 * Returns null for every item it receives, never any other value.
 */
package cl.renribex.feature.catalog

internal object MobileCategoryPickerNoContentType : (Any?) -> Nothing? {
    override fun invoke(item: Any?): Nothing? = null
}
