/*
 * Wraps CatalogIndexParsing.parseVod as a Reader-to-index-items function.
 */
package cl.renribex.data.catalog

import java.io.Reader

internal object VodIndexItemsReader : (Reader) -> List<IndexItem> {
    override fun invoke(reader: Reader) = CatalogIndexParsing.parseVod(reader)
}
