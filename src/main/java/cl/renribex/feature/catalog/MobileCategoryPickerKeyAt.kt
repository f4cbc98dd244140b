/*
 * Looks up items[index] and applies key to it; an out-of-range index throws.
 */
package cl.renribex.feature.catalog

import cl.renribex.data.catalog.CategoryEntry

internal class MobileCategoryPickerKeyAt(
    private val key: (CategoryEntry) -> Any,
    private val items: List<CategoryEntry>
) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(items[index])
}
