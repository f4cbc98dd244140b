/*
 * Wraps CatalogIndexParsing.parseLive as a Reader-to-index-items function.
 */
package cl.renribex.data.catalog

import java.io.Reader

internal object LiveIndexItemsReader : (Reader) -> List<IndexItem> {
    override fun invoke(reader: Reader) = CatalogIndexParsing.parseLive(reader)
}
