/*
 * Calls contentType on items[index], turning a per-entry type into a per-index one; null results
 * pass through.
 */
package cl.renribex.feature.catalog

import cl.renribex.data.catalog.CategoryEntry

internal class MobileCategoryPickerContentTypeAt(
    private val contentType: (CategoryEntry) -> Any?,
    private val items: List<CategoryEntry>
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
