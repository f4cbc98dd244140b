/*
 * Returns the id of a CategoryEntry to serve as that entry's key.
 */
package cl.renribex.feature.catalog

import cl.renribex.data.catalog.CategoryEntry

internal object MobileCategoryPickerIdKey : (CategoryEntry) -> Any {
    override fun invoke(category: CategoryEntry): Any = category.id
}
